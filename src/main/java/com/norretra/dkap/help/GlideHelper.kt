/*
 * Gives Java callers static Glide entry points. Each overload passes its argument to Glide.with,
 * which ties the requests to that Activity's, Fragment's or Context's lifecycle.
 */
package com.norretra.dkap.help

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Glide 的入口：按 Activity / Context / Fragment 取 RequestManager
 */
object GlideHelper {
    @JvmStatic
    fun with(activity: Activity): RequestManager = Glide.with(activity)

    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)

    @JvmStatic
    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)
}
