/*
 * Horizontal row of equal-width tabs, one per page of the attached ViewPager, each titled by the
 * adapter's getPageTitle. Tapping a tab sets the pager's current item, and a page listener
 * recolors the tabs whenever a swipe changes the page. Call setViewPager first, and call
 * notifyDataSetChanged again when the adapter's pages change, because tabs are built only then.
 */
package com.norretra.dkap.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.norretra.dkap.R

/**
 * 吸顶导航的标签栏：每页一个标签（标题取自 ViewPager 适配器的 getPageTitle），点击切页，当前页高亮。
 */
class StickyNavTabView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var viewPager: ViewPager? = null

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = updateTabs()
    }

    init {
        orientation = HORIZONTAL
    }

    fun setViewPager(viewPager: ViewPager) {
        // Detaches from a previously set pager so that pager no longer drives these tabs.
        this.viewPager?.removeOnPageChangeListener(pageChangeListener)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageChangeListener)
        notifyDataSetChanged()
    }

    fun setCurrentTab(position: Int) {
        viewPager?.currentItem = position
        updateTabs()
    }

    /** 按适配器的页数和标题重建标签 */
    fun notifyDataSetChanged() {
        removeAllViews()
        // Without a pager or adapter the row is left empty.
        val adapter = viewPager?.adapter ?: return
        for (i in 0 until adapter.count) {
            addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setOnClickListener { setCurrentTab(i) }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        updateTabs()
    }

    private fun updateTabs() {
        val current = viewPager?.currentItem ?: return
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(ContextCompat.getColor(context,
                    if (i == current) R.color.color_d7ad71 else R.color.text_dark))
            // The selected state is set as well, so selector drawables on the tabs can follow the
            // current page.
            getChildAt(i).isSelected = i == current
        }
    }
}
