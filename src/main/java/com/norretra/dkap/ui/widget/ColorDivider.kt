/*
 * Item decoration that reserves a 1dp gap after each item (below it in vertical lists, to its
 * right otherwise) and paints that gap with the given colour. getItemOffsets and onDraw share
 * hasLine, so space is reserved exactly where a line is drawn.
 */
package com.norretra.dkap.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.norretra.dkap.utils.DensityUtils

/**
 * 纯色分隔线：orientation 为列表方向，drawLast 为最后一项后是否也画线，margin 为线两端的缩进（px）
 */
class ColorDivider(context: Context, private val orientation: Int, color: Int, private val drawLast: Boolean, private val margin: Int)
    : RecyclerView.ItemDecoration() {
    private val size = DensityUtils.dip2px(1f, context)
    private val paint = Paint().apply { this.color = color }

    /**
     * Example with 5 items: positions 0 to 3 get a line, and position 4 gets one only when
     * drawLast is true.
     */
    private fun hasLine(view: View, parent: RecyclerView): Boolean =
            drawLast || parent.getChildAdapterPosition(view) < (parent.adapter?.itemCount ?: 0) - 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasLine(view, parent)) return
        if (orientation == LinearLayout.VERTICAL) outRect.bottom = size else outRect.right = size
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasLine(child, parent)) continue
            if (orientation == LinearLayout.VERTICAL) {
                // The line spans the list's inner width minus margin at each end, and lies in the
                // gap just below the child.
                c.drawRect((parent.paddingLeft + margin).toFloat(), child.bottom.toFloat(),
                        (parent.width - parent.paddingRight - margin).toFloat(), (child.bottom + size).toFloat(), paint)
            } else {
                c.drawRect(child.right.toFloat(), (parent.paddingTop + margin).toFloat(),
                        (child.right + size).toFloat(), (parent.height - parent.paddingBottom - margin).toFloat(), paint)
            }
        }
    }
}
