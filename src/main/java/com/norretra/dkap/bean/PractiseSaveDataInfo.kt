package com.norretra.dkap.bean

/**
 * A practice's title with the user's draft title and content.
 */
data class PractiseSaveDataInfo(val practiceTitle: String? = null, val userPracticeTitle: String? = null, val content: String = "")
