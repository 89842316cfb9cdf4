package com.norretra.dkap.bean

/**
 * A practice answer to review: its page url and id.
 */
data class PracticeReviewInfo(val url: String? = null, val userPracticeId: String = "")
