package com.norretra.dkap.bean

/**
 * A WeChat Pay order, as the SDK's PayReq takes it.
 */
data class WXorderInfos(
        val appid: String? = null,
        val `package`: String? = null,
        val noncestr: String? = null,
        val timestamp: String? = null,
        val partnerid: String? = null,
        val prepayid: String? = null,
        val paysign: String? = null
)
