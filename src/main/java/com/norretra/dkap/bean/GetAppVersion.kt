package com.norretra.dkap.bean

/**
 * The newest app version; versionName and fileMd5 go to ApkUpdateLauncher.start.
 */
data class GetAppVersion(
        val versionCode: Int = 0,
        val versionName: String? = null,
        val fileMd5: String? = null,
        val content: String? = null
)
