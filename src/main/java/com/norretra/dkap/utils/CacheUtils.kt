/*
 * Saves string values by key in the private dk_cache preferences file; apply writes them to disk
 * in the background.
 */
package com.norretra.dkap.utils

import android.content.Context

/**
 * 接口数据的本地缓存（按 key 存字符串）
 */
class CacheUtils(context: Context) {
    private val preferences = context.getSharedPreferences("dk_cache", Context.MODE_PRIVATE)

    fun put(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
