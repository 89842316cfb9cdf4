/*
 * Holds a course's videos and chapter images as course/videos returns them. Both lists default to
 * empty and the length text defaults to null. MultiItemType gives list rows their view type.
 */
package com.norretra.dkap.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A course's videos and chapter images. courseVideosLength is the text the list header shows.
 */
data class CourseAudioListInfo(
        val courseVideos: List<CourseVideo> = listOf(),
        val courseChapterImages: List<CourseChapterImage> = listOf(),
        val courseVideosLength: String? = null
) {
    /**
     * type "1" preview, "2" numbered by displayOrder, "3" featured; iCanPlay and isFree are "1" or "0".
     */
    data class CourseVideo(
            val id: String = "",
            val videoUrl: String? = null,
            val directory: String? = null,
            val type: String? = null,
            val displayOrder: String? = null,
            val iCanPlay: String? = null,
            val isFree: String? = null
    )

    data class CourseChapterImage(val imgUrl: String? = null)

    /**
     * getItemType returns the constructor's int unchanged, so the adapter picks a row layout by
     * that number.
     */
    class MultiItemType(private val type: Int) : MultiItemEntity {
        override fun getItemType() = type
    }
}
