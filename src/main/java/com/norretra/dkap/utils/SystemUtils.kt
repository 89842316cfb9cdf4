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

}
