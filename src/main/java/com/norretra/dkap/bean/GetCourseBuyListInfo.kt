package com.norretra.dkap.bean

/**
 * One bought course; createTime (the purchase) is in epoch milliseconds.
 */
data class GetCourseBuyListInfo(
        val courseId: String? = null,
        val title: String? = null,
        val coverImgUrl: String? = null,
        val createTime: String? = null
)
