/*
 * Sends a banner entry to a screen chosen by its type string. Types "2" and "4", and any type not
 * listed, do nothing. One shared instance is created lazily on first use.
 */
package com.norretra.dkap.help

import android.app.Activity
import android.content.Context
import com.norretra.dkap.bean.GetBannerListInfo
import com.norretra.dkap.ui.activity.CommonWebActivity
import com.norretra.dkap.ui.activity.CourseDetailActivity
import com.norretra.dkap.ui.activity.JoinPayActivity

class ActivitySkipHelp {

    fun startToActivity(getBannerListInfo: GetBannerListInfo, context: Context) {
        // For type "5" the context is cast to Activity, so the caller must pass an Activity there
        // or the cast throws.
        when (getBannerListInfo.type) {
            "1" -> {
                //单科课程报名
                CourseDetailActivity.startToActivity(context, getBannerListInfo.typeId)
            }
            "2" -> {

            }
            "3" -> {
                //跳转 外部链接
                CommonWebActivity.start(context, getBannerListInfo.url, getBannerListInfo.name, true)
            }
            "4" -> {

            }
            "5" -> {
                //套餐
                JoinPayActivity.startToActivity(context as Activity)
            }
        }
    }

    companion object {
        val instance: ActivitySkipHelp by lazy { ActivitySkipHelp() }


    }
}
