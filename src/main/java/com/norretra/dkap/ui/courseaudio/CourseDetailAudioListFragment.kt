/*
 * Shows a course's audio entries in two linked lists: a horizontal strip at the top and a vertical
 * list below, with both adapters given the same courseVideos list when they are built. initView
 * must run first, because it reads the course id and installs the adapters that
 * getCourseAudioListSucc later casts and refills. request passes the id to the presenter. Its
 * success callback reports the first entry to the listener and hands presenter-built item lists to
 * both adapters. Tapping an item in either list stores its id in audioClickId, redraws both lists
 * and forwards the entry to the listener.
 */
package com.norretra.dkap.ui.courseaudio

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.norretra.dkap.R
import com.norretra.dkap.bean.CourseAudioListInfo
import com.norretra.dkap.isNotNullAndNotZero
import com.norretra.dkap.presenter.CourseDetailAudioListPreImpl
import com.norretra.dkap.toast
import com.norretra.dkap.ui.adapter.CourseAudioListHeadRvAdapter
import com.norretra.dkap.ui.adapter.CourseDetailTabAudioRvAdapter
import com.norretra.dkap.ui.base.BaseFragment
import com.norretra.dkap.utils.DensityUtils
import com.norretra.dkap.view.CourseDetailAudioListView
import java.io.Serializable

class CourseDetailAudioListFragment : BaseFragment(), CourseDetailAudioListView {
    companion object {
        const val BUNDLE_KEY_COURSE_ID = "BUNDLE_KEY_COURSE_ID"
        /**
         * Stores the course id under BUNDLE_KEY_COURSE_ID, where initView reads it back; a null id
         * is stored as null.
         */
        fun getInstans(courseId: String?) = CourseDetailAudioListFragment().apply {
            arguments = Bundle().apply {
                putString(BUNDLE_KEY_COURSE_ID, courseId)
            }
        }
    }

    private var audioListListener: AudioListListener? = null
    /**
     * Entry count from the latest response that passed the check below; otherwise it keeps its old
     * value.
     */
    var audioListSize = 0

    override fun getCourseAudioListSucc(result: CourseAudioListInfo) {
        // When the check on courseVideos passes, the first entry's url, title and id go to the
        // listener, with permission true only when iCanPlay is exactly "1"; both lists below are
        // refilled either way.
        if (result.courseVideos.isNotNullAndNotZero()) {
            audioListSize = result.courseVideos.size
            val audioUrl = result.courseVideos[0].videoUrl
            val audioTitle = result.courseVideos[0].directory
            val videoId = result.courseVideos[0].id
            if (result.courseVideos[0].iCanPlay == "1") {
                audioListListener?.onRequestListSucc(audioUrl, true, audioTitle, videoId)
            } else {
                audioListListener?.onRequestListSucc(audioUrl, false, audioTitle, videoId)
            }

        }
        // These casts assume initView has already installed these adapter types on these views.
        requireView().findViewById<RecyclerView>(R.id.rv_head)
            .apply {
                val adapter = adapter as CourseAudioListHeadRvAdapter
                adapter.updateCourseVideos(result.courseVideos)
                adapter.replaceData(courseDetailAudioListPreImpl.getmItemTypeLittle(result))

            }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            val adapter = adapter as CourseDetailTabAudioRvAdapter
            // The vertical list receives chapter images and the total length before its items are
            // replaced.
            adapter.updateCourseVideosAndImages(result.courseVideos, result.courseChapterImages)
            adapter.setCourseVideosLength(result.courseVideosLength)
            adapter.replaceData(courseDetailAudioListPreImpl.getmItemTypeList(result))
        }
    }

    override fun getCourseAudioListFaild(errorMessage: String) {
        activity?.toast(errorMessage)
    }

    override fun cancelRequest() {
        courseDetailAudioListPreImpl.cancelRequest()
    }

    private val courseVideos: MutableList<CourseAudioListInfo.CourseVideo> = mutableListOf()
    private val courseChapterImageList: MutableList<CourseAudioListInfo.CourseChapterImage> =
        mutableListOf()
    /**
     * Built on first use; activity is cast to Context, so the first use needs the fragment
     * attached to an activity.
     */
    private val courseDetailAudioListPreImpl by lazy { CourseDetailAudioListPreImpl(this, activity as Context) }
    val bundle = Bundle()

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun initView() {
        // courseId is only set here, so request must not run before initView.
        courseId = arguments?.getString(BUNDLE_KEY_COURSE_ID)
        requireView().findViewById<RecyclerView>(R.id.rv_head).apply {
            val horizontalLayoutManager = LinearLayoutManager(activity)
            horizontalLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            layoutManager = horizontalLayoutManager
            addItemDecoration(SpaceItemDecoration())
            adapter = CourseAudioListHeadRvAdapter(mutableListOf(), courseVideos, this@CourseDetailAudioListFragment)
            (adapter as CourseAudioListHeadRvAdapter).setOnItemChildClickListener { adapter, view, i ->
                if (view.id == R.id.item_list_little) {
                    // Head strip positions map directly to courseVideos indices, so tapping
                    // position 2 selects courseVideos[2] and reports index 2.
                    audioClickId = courseVideos[i].id
                    adapter.notifyDataSetChanged()
                    // Both lists are redrawn after audioClickId changes, because a tap in one list
                    // updates the other as well.
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyDataSetChanged()
                    val audioUrl = courseVideos[i].videoUrl
                    val audioTitle = courseVideos[i].directory
                    val videoId = courseVideos[i].id
                    audioListListener?.onItemClick(i, audioUrl, audioTitle, videoId)
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter =
                CourseDetailTabAudioRvAdapter(mutableListOf(), courseVideos, courseChapterImageList, this@CourseDetailAudioListFragment)
            (adapter as CourseDetailTabAudioRvAdapter).setOnItemChildClickListener { adapter, view, i ->
                if (view.id == R.id.item_list) {
                    // adapter positions are one ahead of the courseVideos indices
                    audioClickId = courseVideos[i - 1].id
                    // With the offset, tapping adapter position 3 selects courseVideos[2] and
                    // reports 2, the same index the head strip reports for that entry.
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<RecyclerView>(R.id.rv_head).adapter!!.notifyDataSetChanged()
                    val audioUrl = courseVideos[i-1].videoUrl
                    val audioTitle = courseVideos[i-1].directory
                    val videoId = courseVideos[i-1].id
                    audioListListener?.onItemClick(i - 1, audioUrl, audioTitle, videoId)

                }
            }
        }
    }

    override fun request() {
        // Sends whatever courseId holds, which is "" if initView has not run yet.
        courseDetailAudioListPreImpl.getAudioList(courseId)
    }

    override fun isPrestrain(): Boolean {
        return true
    }

    override fun setLayoutId(): Int {
        return R.layout.page_course_detail_audio_list
    }

    fun addAudioListListener(audioListListener: AudioListListener) {
        this.audioListListener = audioListListener
    }

    fun scollToPosition(position: Int) {
        // A request for position 0 causes no scroll at all.
        if (position != 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(position)
        }
    }

    /**
     * Id of the last tapped entry, empty until the first tap; the success callback does not set
     * it.
     */
    var audioClickId: String = ""
    var courseId: String? = ""

    /**
     * Adds 6dp on each side of every head strip item, so neighbouring items sit 12dp apart, and
     * widens the left side of the first item to 15dp. DensityUtils.dip2px converts each value
     * using the activity's context.
     */
    inner class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.left = DensityUtils.dip2px(6f, activity as Context)
            outRect.right = DensityUtils.dip2px(6f, activity as Context)
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = DensityUtils.dip2px(15f, activity as Context)
            }
        }
    }

    /**
     * onRequestListSucc fires after a response whose list passes the check, and onItemClick fires
     * on each tap with an index into courseVideos.
     */
    interface AudioListListener : Serializable {
        fun onRequestListSucc(firstUrl: String?, havePermission: Boolean, audioTitle: String?, videoId: String?)
        fun onItemClick(clickPosition: Int, audioUrl: String?, audioTitle: String?, videoId: String?)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initCache() {
    }
}
