/*
 * Holds a course's practice data from course/practice. Later pages of answers from practice/list
 * reuse CourseUserPracticeList. An answer's score defaults to "0" instead of null, so an answer
 * without a score still parses as a number. MultiItemType passes its int straight through
 * getItemType for the list adapter.
 */
package com.norretra.dkap.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A course's practice (null when it has none) and the first page of users' answers.
 */
data class CourseNoteInfo(
        val coursePractice: CoursePractice? = null,
        val courseUserPracticeList: List<CourseUserPracticeList>? = null
) {
    /**
     * practiceStatus is one of PractiseOverviewActivity's PRACTICE_STATUS_* strings.
     */
    data class CoursePractice(
            val practiceId: String? = null,
            val title: String? = null,
            val content: String? = null,
            val lecturerName: String? = null,
            val practiceStatus: String? = null,
            val joinNumber: String? = null
    )

    /**
     * One user's answer; score is a decimal string.
     */
    data class CourseUserPracticeList(
            val nickName: String? = null,
            val headImgUrl: String? = null,
            val title: String? = null,
            val content: String? = null,
            val score: String = "0",
            val commentCount: String? = null,
            val browseCount: String? = null,
            val url: String? = null
    )

    class MultiItemType(private val type: Int) : MultiItemEntity {
        override fun getItemType() = type
    }
}
