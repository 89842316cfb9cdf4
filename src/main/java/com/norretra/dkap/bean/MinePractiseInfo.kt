package com.norretra.dkap.bean

/**
 * One of the user's practice answers; status "0" draft, "1" reviewed, "2" under review.
 * createTime is in epoch milliseconds.
 */
data class MinePractiseInfo(
        val status: String? = null,
        val practiceId: String? = null,
        val courseId: String? = null,
        val courseTitle: String? = null,
        val lecturerName: String? = null,
        val isComment: String? = null,
        val url: String? = null,
        val title: String? = null,
        val content: String? = null,
        val praiseCount: String? = null,
        val commentCount: String? = null,
        val browseCount: String? = null,
        val createTime: String = "0"
)
