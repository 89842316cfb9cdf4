/*
 * Draws the small video list of a course in a multi-type list, where only item type 2 has a layout
 * and any content. Each row's label colour, label text, tv_pre visibility and click behaviour come
 * from the CourseVideo at the same position in courseVideos, not from the MultiItemEntity passed
 * in, so both lists must stay the same length and order. The highlighted row is the one whose id
 * equals the fragment's audioClickId, or row 0 while that id is empty. The host activity is
 * reached through the fragment and cast to CourseDetailActivity.
 */
package com.norretra.dkap.ui.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.R
import com.norretra.dkap.bean.CourseAudioListInfo
import com.norretra.dkap.toast
import com.norretra.dkap.ui.activity.CourseDetailActivity
import com.norretra.dkap.ui.courseaudio.CourseDetailAudioListFragment

class CourseAudioListHeadRvAdapter(
    data: MutableList<MultiItemEntity>?,
    courseAudioListInfo: List<CourseAudioListInfo.CourseVideo>,
    fragment: CourseDetailAudioListFragment
) :
    BaseMultiItemQuickAdapter<MultiItemEntity,
            BaseViewHolder>(data) {
    private var courseVideos: MutableList<CourseAudioListInfo.CourseVideo> = ArrayList()
    /**
     * Supplies both the clicked id and the host activity used while binding.
     */
    var fragment: CourseDetailAudioListFragment

    init {
        addItemType(2, R.layout.item_course_audio_little_list)
        this.fragment = fragment
        // The cast does not copy, so courseVideos is the caller's list. updateCourseVideos clears
        // and refills that same list.
        this.courseVideos = courseAudioListInfo as MutableList<CourseAudioListInfo.CourseVideo>
    }

    override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
        var position = holder!!.layoutPosition
        when (holder.itemViewType) {
            2 -> {
                // Example: with an empty click id only row 0 turns gold. After a row with id "42"
                // is clicked, only the row whose video id is "42" turns gold.
                if (getAudioListClickId().isEmpty() && position == 0) {
                    holder.setTextColor(R.id.tv_type, Color.parseColor("#D7AD71"))
                } else if (getAudioListClickId() == courseVideos.get(position).id) {
                    holder.setTextColor(R.id.tv_type, Color.parseColor("#D7AD71"))
                } else {
                    holder.setTextColor(R.id.tv_type, Color.parseColor("#333333"))
                }
                // Type "1" shows 预, "2" shows the video's displayOrder, and "3" shows 精. Any other
                // value leaves the label text unchanged.
                when (courseVideos.get(position).type) {
                    "1" -> {
                        holder.setText(R.id.tv_type, "预")
                    }
                    "2" -> {
                        holder.setText(R.id.tv_type, courseVideos.get(position).displayOrder)
                    }
                    "3" -> {
                        holder.setText(R.id.tv_type, "精")
                    }
                }
                val act = fragment.getHostActivity() as CourseDetailActivity
                // tv_pre gets setGone(..., true) only when the course's isFree is not "1" and this
                // video's isFree is "1"; every other case passes false.
                if (act.isFree == "1") {
                    holder.setGone(R.id.tv_pre, false)

                } else {
                    if (courseVideos[position].isFree == "1") {
                        holder.setGone(R.id.tv_pre, true)
                    } else {
                        holder.setGone(R.id.tv_pre, false)

                    }
                }
                // Playable rows register the child click with the adapter, so the adapter's child
                // click listener receives it. Other rows get their own listener, which only shows
                // a no-permission toast.
                if (courseVideos.get(position).iCanPlay == "1") {
                    holder.addOnClickListener(R.id.item_list_little)
                } else {
                    holder.getView<View>(R.id.item_list_little).setOnClickListener {
                        val hostActivity = fragment.getHostActivity() as CourseDetailActivity
                        toast(hostActivity, R.string.course_video_no_permission)

                    }
                }
            }
            else -> {
            }
        }

    }

    fun updateCourseVideos(updateInfos: List<CourseAudioListInfo.CourseVideo>) {
        // Clears and refills the list shared with the caller, then rebinds every row.
        courseVideos.clear()
        courseVideos.addAll(updateInfos)
        notifyDataSetChanged()
    }

    /**
     * 获取音频列表点击的Id
     */
    fun getAudioListClickId(): String {
        // Read live from the fragment on every call, so rebinding after a click moves the
        // highlight.
        return fragment.audioClickId
    }
}
