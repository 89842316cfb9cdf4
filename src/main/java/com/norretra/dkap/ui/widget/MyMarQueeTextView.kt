/*
 * Single-line text that scrolls in an endless marquee when it is too long to fit.
 */
package com.norretra.dkap.ui.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.util.AttributeSet

/**
 * 跑马灯文字：单行、一直处于选中状态，长文字循环滚动
 */
class MyMarQueeTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
    }

    /**
     * TextView runs its marquee only while the view is focused or selected, so always claiming
     * focus keeps it scrolling without a tap.
     */
    override fun isFocused(): Boolean = true
}
