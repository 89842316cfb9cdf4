package com.norretra.dkap.bean

/**
 * areaCode is null while the user is in no class.
 */
data class JoinClassInfo(val areaCode: String? = null)
