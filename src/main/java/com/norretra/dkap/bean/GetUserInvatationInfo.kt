package com.norretra.dkap.bean

/**
 * One invited user; createTime is in epoch milliseconds.
 */
data class GetUserInvatationInfo(val nickName: String? = null, val headImgUrl: String? = null, val createTime: String? = null)
