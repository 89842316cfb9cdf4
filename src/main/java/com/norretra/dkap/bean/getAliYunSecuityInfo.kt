package com.norretra.dkap.bean

/**
 * Temporary object-storage credentials for the avatar upload.
 */
data class getAliYunSecuityInfo(
        val accessKeyId: String = "",
        val accessKeySecret: String = "",
        val securityToken: String = "",
        val expiration: String = ""
)
