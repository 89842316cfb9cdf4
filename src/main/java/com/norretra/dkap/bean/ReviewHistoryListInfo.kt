package com.norretra.dkap.bean

/**
 * A practice answer the user reviewed; score is a decimal string.
 */
data class ReviewHistoryListInfo(
        val nickName: String? = null,
        val headImgUrl: String? = null,
        val title: String? = null,
        val content: String? = null,
        val score: String = "0",
        val commentCount: String? = null,
        val browseCount: String? = null,
        val url: String? = null
)
