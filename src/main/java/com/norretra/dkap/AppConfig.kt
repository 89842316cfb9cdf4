package com.norretra.dkap

/**
 * 应用配置：取自 [AppConstants]
 */
object AppConfig {
    fun isDebug(): Boolean = AppConstants.DEBUG
}
