/*
 * Base activity that fixes the setup order for subclasses: the content view first, then the
 * optional transparent status bar, then initData, initView and request. cancelRequest runs when
 * the activity is destroyed.
 */
package com.norretra.dkap.ui.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.norretra.dkap.R
import com.norretra.dkap.utils.StatusBarUtils

/**
 * Activity基类：onCreate中依次 setContentView(setLayoutId())、initData()、initView()、request()，
 * onDestroy中 cancelRequest()
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // This runs after setContentView, so status_bar_view (when the layout has one) can be
        // found and sized to the status bar height.
        if (enableChangeStatusBarHeight()) {
            StatusBarUtils.setTransparentStatusBar(window)
            findViewById<View>(R.id.status_bar_view)?.let { StatusBarUtils.setStatusBarHeight(it, this) }
        }
        initData()
        initView()
        request()
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy, while subclass state is still intact.
        cancelRequest()
        super.onDestroy()
    }

    /** 为false时由子类自己处理状态栏 */
    open fun enableChangeStatusBarHeight(): Boolean = true

    abstract fun setLayoutId(): Int

    abstract fun initData()

    abstract fun initView()

    abstract fun request()

    abstract fun cancelRequest()
}
