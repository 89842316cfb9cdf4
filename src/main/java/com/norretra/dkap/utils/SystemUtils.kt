package com.norretra.dkap.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

object SystemUtils {
    fun openSysTel(mActivity: Activity, tel: String) {
        // ACTION_DIAL only fills in the dialer and places no call, so it needs no call permission.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        mActivity.startActivity(intent)
    }

    /** 版本名按段比较（1.0.10 比 1.0.9 新） */
    fun isNewerVersion(version: String?, current: String): Boolean {
        val a = version?.split(".")?.map { it.toIntOrNull() ?: 0 } ?: return false
        val b = current.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        return false
    }

}
