/*
 * Renders a course catalogue as one multi-type list: a title row, then one row per video, then one
 * row per chapter image. Rows do not carry their own data. Each row looks up its video or image in
 * the shared courseVideos and courseChapterImages lists by layout position, so the entity list
 * must keep exactly that order and length. The fragment supplies the clicked video id for
 * highlighting and the host activity for toasts, image loading and the full-screen viewer.
 */
package com.norretra.dkap.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.R
import com.norretra.dkap.bean.CourseAudioListInfo
import com.norretra.dkap.toast
import com.norretra.dkap.ui.activity.CourseDetailPPTReviewActivity
import com.norretra.dkap.ui.courseaudio.CourseDetailAudioListFragment
import com.norretra.dkap.utils.GlideUtils

/**
 * 课程目录：1 标题（总节数），2 每个视频一行，3 每张章节图片一行（点击大图浏览）。
 * 视频行的位置比 courseVideos 的下标大 1（前面有标题）。
 */
class CourseDetailTabAudioRvAdapter(
        data: MutableList<MultiItemEntity>?,
        private val courseVideos: MutableList<CourseAudioListInfo.CourseVideo>,
        private val courseChapterImages: MutableList<CourseAudioListInfo.CourseChapterImage>,
        val fragment: CourseDetailAudioListFragment
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Holds the second line of the title row. It is set through setCourseVideosLength and shows up
     * the next time the title row is bound.
     */
    private var courseVideosLength: String? = null

    init {
        addItemType(1, R.layout.item_column_common_title)
        addItemType(2, R.layout.item_course_detail_video)
        addItemType(3, R.layout.item_course_chapter_image)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        val holder = helper ?: return
        val position = holder.layoutPosition
        when (holder.itemViewType) {
            1 -> {
                holder.setText(R.id.tv_title, "课程目录")
                holder.setText(R.id.tv_title2, courseVideosLength)
            }
            2 -> {
                val video = courseVideos[position - 1]
                val clicked = fragment.audioClickId
                // Before any video is clicked (empty id), the first video row is highlighted.
                // After that, only the row whose id matches the clicked id is highlighted.
                val selected = if (clicked.isEmpty()) position == 1 else clicked == video.id
                holder.setTextColor(R.id.tv_video_title, Color.parseColor(if (selected) "#D7AD71" else "#333333"))
                holder.setText(R.id.tv_video_title, video.directory)
                holder.setText(R.id.tv_type, when (video.type) {
                    "1" -> "预"
                    "3" -> "精"
                    else -> video.displayOrder
                })
                // setGone's flag means visible, so tv_pre is shown only when isFree is "1".
                holder.setGone(R.id.tv_pre, video.isFree == "1")
                // Playable rows report clicks on item_list through the adapter's child-click
                // listener. Other rows get their own listener, which only shows the no-permission
                // toast.
                if (video.iCanPlay == "1") {
                    holder.addOnClickListener(R.id.item_list)
                } else {
                    holder.getView<View>(R.id.item_list).setOnClickListener {
                        toast(fragment.getHostActivity()!!, R.string.course_video_no_permission)
                    }
                }
            }
            3 -> {
                // Image rows come after the title and all videos. For example, with 3 videos,
                // layout position 5 maps to courseChapterImages[1].
                val index = position - 1 - courseVideos.size
                val imageView = holder.getView<ImageView>(R.id.iv_chapter)
                GlideUtils.initPicture(fragment.getHostActivity()!!, courseChapterImages[index].imgUrl, imageView)
                imageView.setOnClickListener {
                    // The viewer receives every image URL, with null URLs passed as empty strings,
                    // plus the tapped index so that it opens on this image.
                    CourseDetailPPTReviewActivity.startToActivity(fragment.getHostActivity()!!,
                            ArrayList(courseChapterImages.map { it.imgUrl ?: "" }), index, imageView)
                }
            }
        }
    }

    /**
     * Replaces the contents of the shared lists in place without notifying the adapter. Rebuilding
     * the row entities and refreshing are left to the caller.
     */
    fun updateCourseVideosAndImages(videos: List<CourseAudioListInfo.CourseVideo>, images: List<CourseAudioListInfo.CourseChapterImage>) {
        courseVideos.clear()
        courseVideos.addAll(videos)
        courseChapterImages.clear()
        courseChapterImages.addAll(images)
    }

    fun setCourseVideosLength(length: String?) {
        courseVideosLength = length
    }
}
