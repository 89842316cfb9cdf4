/*
 * Stateless helpers: one opens the phone dialer with a number already filled in, the other
 * compares dotted version strings one segment at a time.
 */
package com.norretra.dkap.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

object SystemUtils {
    fun openSysTel(mActivity: Activity, tel: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        mActivity.startActivity(intent)
    }

    /** 版本名按段比较（1.0.10 比 1.0.9 新） */
    fun isNewerVersion(version: String?, current: String): Boolean {
        // A null version is never newer, and a segment that isn't a number counts as 0.
        val newParts = version?.split(".")?.map { it.toIntOrNull() ?: 0 } ?: return false
        val currentParts = current.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(newParts.size, currentParts.size)) {
            // Missing segments count as 0, so "1.1" against "1.0.9" gives diff 1 at index 1 and
            // returns true.
            val diff = newParts.getOrElse(i) { 0 } - currentParts.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }

}
