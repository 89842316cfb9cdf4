/*
 * Status-bar helpers for color, transparency, icon shade and a placeholder view sized to the bar.
 * setStatusBarColor and setTransparentStatusBar clear the translucent flag and ask the window to
 * draw the bar background, which statusBarColor needs before it takes effect. Dark icons need
 * Android M, so the methods that depend on them report whether they applied.
 */
package com.norretra.dkap.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * 状态栏：颜色、透明、深色图标，以及占位View的高度
 */
object StatusBarUtils {

    /** 状态栏高度(px) */
    private fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // A missing status_bar_height resource yields 0, which leaves the placeholder with no
        // height.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** 设置状态栏颜色，[dark]为true时使用深色图标 */
    fun setStatusBarColor(activity: Activity, color: Int, dark: Boolean) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        // Passing false does not remove dark icons that were set earlier.
        if (dark) isLightStatusBar(window)
    }

    /** 状态栏使用深色图标，系统支持时返回true */
    fun isLightStatusBar(window: Window): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val decor = window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        return true
    }

    /** 白色状态栏配深色图标，系统支持时返回true */
    fun changeStatusBarColor(window: Window): Boolean {
        // White is set only when dark icons took hold, so white icons never sit on a white bar.
        if (!isLightStatusBar(window)) return false
        window.statusBarColor = Color.WHITE
        return true
    }

    /** 内容延伸到透明的状态栏下 */
    fun setTransparentStatusBar(window: Window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                // Content is laid out under the bar, and the transparent color then lets it show
                // through.
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** 占位View的高度设为状态栏高度 */
    fun setStatusBarHeight(view: View, context: Context) {
        // The view must already have layout params; reassigning them triggers a new layout.
        view.layoutParams = view.layoutParams.apply { height = statusBarHeight(context) }
    }
}
