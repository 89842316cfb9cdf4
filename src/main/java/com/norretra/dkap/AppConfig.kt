/*
 * Reports whether this is a debug build, read from BuildConfig.DEBUG.
 */
package com.norretra.dkap

/**
 * 应用配置：取自 [BuildConfig]
 */
object AppConfig {
    fun isDebug(): Boolean = BuildConfig.DEBUG
}
