package com.norretra.dkap.bean

/**
 * One points change: type "0" gained, "1" spent; createTime is "yyyy-MM-dd HH:mm:ss".
 */
data class GetIntegralHistoryInfo(
        val scoreName: String? = null,
        val createTime: String? = null,
        val type: String? = null,
        val scoreValue: String? = null
)
