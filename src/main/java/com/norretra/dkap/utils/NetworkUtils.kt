/*
 * Reports true only for an active network that is connected and of Wi-Fi type; no active network,
 * or mobile data, gives false.
 */
package com.norretra.dkap.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络状态
 */
object NetworkUtils {

    /** 当前是否连着WiFi */
    @JvmStatic
    fun isWifiConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
