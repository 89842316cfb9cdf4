/*
 * Shows a text block limited to maxExpandLines lines, with a tap target below it that toggles
 * between that limit and showing every line. After inflation it finds its child views by id and
 * sets up the toggle to flip isCollapsed, change its label and request a layout. The line limit is
 * applied in onMeasure, only when isChange is set; both the toggle and setText set it.
 */
package com.norretra.dkap.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.norretra.dkap.R
import com.norretra.dkap.utils.DensityUtils

class ExpandableTextView : RelativeLayout {

    /**
     * Expand Line length
     */
    var maxExpandLines: Int = 0
    /**
     * TextView Height that will be Expand
     */
    var textViewHeigt: Int = 0
    /**
     * Expand flag
     */
    var isChange: Boolean = false
    /**
     * Textview that will be Expand
     */
    var id_source_textview: TextView = TextView(context)
    /**
     * expand textview
     */
    var id_expand_textview: TextView = TextView(context)
    /**
     * RelativityLayout that control TextView and ExpandTextView
     */
    var expand_end_layout: RelativeLayout = RelativeLayout(context)
    /**
     * Found by the same id as expand_end_layout, so both fields point at one view.
     */
    var layout_end: RelativeLayout = RelativeLayout(context)
    /**
     * Butoon expand or end sign
     */
    var isCollapsed = true


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * Init
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextViewAttr)
        // The collapsed line limit is 5 if unset.
        maxExpandLines = array.getInteger(R.styleable.ExpandableTextViewAttr_maxExpandLines, 5)
        array.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        id_source_textview = findViewById(R.id.tv_introduce) as TextView
        id_expand_textview = findViewById(R.id.tv_expand) as TextView
        expand_end_layout = findViewById(R.id.expand_end_layout) as RelativeLayout

        //register Listener of button that control text expand or end
        layout_end  = findViewById(R.id.expand_end_layout) as RelativeLayout
        layout_end.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Flips first, so the label matches the new state: collapsed shows the expand
                // label, expanded shows the collapse label.
                isCollapsed = !isCollapsed
                if (isCollapsed) {
                    id_expand_textview.text = "展开更多"
                } else {
                    id_expand_textview.text = "收起"
                }
                isChange = true

                requestLayout()
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!isChange) {
            return
        }

        // Cleared before the second super.onMeasure, so later measures skip this block until the
        // next change.
        isChange = !isChange
        //Hide expand textView
        expand_end_layout.visibility = View.GONE
        id_source_textview.maxLines = Integer.MAX_VALUE
        //Not exceed Expand Lines
        if (id_source_textview.lineCount <= maxExpandLines) {
            return
        }

        val params = id_source_textview.layoutParams as RelativeLayout.LayoutParams
        if (isCollapsed) {
            id_source_textview.maxLines = maxExpandLines
            expand_end_layout.visibility = View.VISIBLE

            // getLineTop(5) is the top of the sixth line, which is the height of the first five
            // lines.
            textViewHeigt = id_source_textview.layout.getLineTop(maxExpandLines)
            // The bottom margin leaves room below the text for the toggle and is larger when
            // expanded.
            params.bottomMargin = DensityUtils.dip2px(30f,context)
        } else {
            //expand
            id_source_textview.maxLines = Integer.MAX_VALUE
            expand_end_layout.visibility = View.VISIBLE

            textViewHeigt = id_source_textview.layout.getLineTop(id_source_textview.lineCount)
            params.bottomMargin = DensityUtils.dip2px(50f,context)
        }
        id_source_textview.layoutParams = params
        // Measures again so the new maxLines and margin take effect in this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setText(text: String?) {
        isChange = true
        id_source_textview.text = text
        // Resets the height to wrap content so the view can resize to the new text; layoutParams
        // must already be set.
        this.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

}
