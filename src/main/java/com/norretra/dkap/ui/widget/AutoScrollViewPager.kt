/*
 * A single task on the main-thread handler advances the page and reposts itself. Every entry point
 * goes through startScroll, which first clears any pending post, so only one is ever queued.
 * Scrolling runs only while the view is attached. Touches pause it until the finger lifts, and a
 * new adapter or a data update restarts the timer.
 */
package com.norretra.dkap.ui.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import com.norretra.dkap.ui.base.BaseViewPagerAdapter

/**
 * 自动轮播的 ViewPager：有两页以上时每 [INTERVAL] 毫秒翻到下一页，末页后回到首页；按住时暂停。
 * 适配器为 BaseViewPagerAdapter 时，数据更新后回到首页重新计时。
 */
class AutoScrollViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private val handler = Handler(Looper.getMainLooper())
    private val scrollTask = Runnable {
        val count = realCount()
        // Example with 3 pages: moving from 0 to 1 and from 1 to 2 is animated, while 2 wraps to 0
        // without animation.
        if (count > 1) setCurrentItem((currentItem + 1) % count, currentItem + 1 < count)
        startScroll()
    }

    private fun realCount(): Int {
        val pagerAdapter = adapter
        // A BaseViewPagerAdapter reports its real page count, which may differ from count. Other
        // adapters use count, and having no adapter counts as 0.
        return if (pagerAdapter is BaseViewPagerAdapter) pagerAdapter.getRealCount() else pagerAdapter?.count ?: 0
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        if (adapter is BaseViewPagerAdapter) {
            adapter.setOnDataUpDataListener(object : BaseViewPagerAdapter.OnDataUpDataListener {
                override fun onDataUpdata(realSize: Int) {
                    setCurrentItem(0, false)
                    startScroll()
                }
            })
        }
        startScroll()
    }

    private fun startScroll() {
        handler.removeCallbacks(scrollTask)
        // Nothing is posted while detached. onAttachedToWindow starts scrolling again.
        if (isAttachedToWindow) handler.postDelayed(scrollTask, INTERVAL)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> handler.removeCallbacks(scrollTask)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startScroll()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startScroll()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask)
        super.onDetachedFromWindow()
    }

    companion object {
        const val INTERVAL = 4000L
    }
}
