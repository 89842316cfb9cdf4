/*
 * Vertical stack of a top view, a navigation bar and a content view that scrolls itself between 0
 * and the top view's height, sliding the top away until the bar pins. Nested scrolls and flings
 * from an inner list collapse or expand the top before the list moves. Every offset passes through
 * scrollTo, which clamps it and reports sticky changes.
 */
package com.norretra.dkap.ui.widget

import android.content.Context
import android.support.v4.view.NestedScrollingParent
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * 吸顶布局：第一个子 View（播放器）随内容上滑移出，第二个（导航栏）到顶后吸住，第三个（ViewPager）占满其余高度。
 * 内部列表的嵌套滑动先收起/展开顶部；吸顶状态变化时回调。
 */
class StickyNavLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), NestedScrollingParent {

    private var onStickyChangeListener: ((Boolean) -> Unit)? = null
    private var navEnable = true
    private var isSticky = false

    init {
        orientation = VERTICAL
    }

    fun setOnStickyChangeListener(listener: (isSticky: Boolean) -> Unit) {
        onStickyChangeListener = listener
    }

    /** 为 false 时顶部不能被滑走（例如视频准备中） */
    fun setNavEnable(enable: Boolean) {
        navEnable = enable
    }

    /** 滚回导航栏紧接在播放器下方的位置，播放器完整显示 */
    fun scrollNav() {
        scrollTo(0, 0)
    }

    /**
     * This is zero before the first measure or with no children, which leaves an empty scroll
     * range and keeps the layout from ever becoming sticky.
     */
    private val topHeight get() = if (childCount > 0) getChildAt(0).measuredHeight else 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (childCount < 3) return
        // 内容区高度 = 总高度 - 导航栏高度，吸顶后正好占满
        val content = getChildAt(2)
        // For example, a 1000 px parent with a 100 px bar gives content of 900 px. With a 300 px
        // top, the measured height is 1300, scrollable by 300.
        val height = MeasureSpec.getSize(heightMeasureSpec) - getChildAt(1).measuredHeight
        content.layoutParams.height = height
        content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        setMeasuredDimension(measuredWidth, getChildAt(0).measuredHeight + getChildAt(1).measuredHeight + height)
    }

    override fun scrollTo(x: Int, y: Int) {
        // View.scrollBy also ends here, so nested scrolls are clamped as well.
        super.scrollTo(x, Math.max(0, Math.min(y, topHeight)))
        val sticky = topHeight > 0 && scrollY >= topHeight
        if (sticky != isSticky) {
            isSticky = sticky
            onStickyChangeListener?.invoke(sticky)
        }
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean =
            navEnable && nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        val hide = dy > 0 && scrollY < topHeight
        // Expanding waits until the inner list is back at its own top, so the list scrolls back
        // first.
        val show = dy < 0 && scrollY > 0 && !target.canScrollVertically(-1)
        if (hide || show) {
            val before = scrollY
            scrollBy(0, dy)
            // Only the distance actually moved is reported. At scrollY 280 with a 300 px top, dy
            // 50 moves 20 and leaves 30 for the inner list.
            consumed[1] = scrollY - before
        }
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        if (velocityY > 0 && scrollY < topHeight) {
            scrollTo(0, topHeight)
            return true
        }
        if (velocityY < 0 && scrollY > 0 && !target.canScrollVertically(-1)) {
            scrollTo(0, 0)
            return true
        }
        return false
    }
}
