/*
 * Both the object method and the Long extension pass the milliseconds and pattern straight to
 * TimeUtils.formatTimestamp.
 */
package com.norretra.dkap.utils

/**
 * 时间戳（毫秒）按格式输出
 */
object DateUtils {
    fun formatTime(time: Long, pattern: String): String = TimeUtils.formatTimestamp(time, pattern)
}

/** 时间戳（毫秒）按格式输出 */
fun Long.formatTimestamp(pattern: String): String? = TimeUtils.formatTimestamp(this, pattern)
