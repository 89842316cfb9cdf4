/*
 * Dialog showing a layout given at construction, which must contain a tv_confirm view that
 * dismisses it. onCreate inflates that layout, and show then stretches the window to screen width.
 */
package com.norretra.dkap.ui.widget

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import com.norretra.dkap.R
import com.norretra.dkap.inflater
import com.norretra.dkap.utils.DensityUtils

/**
 * 评分说明
 */
class DialogPracticeStandard(var mActivity: Activity, var layoutRes: Int) :
    AlertDialog(mActivity, R.style.CommontDialogStyle) {

    override fun show() {
        super.show()
        // This is done after super.show, once the dialog's window has been created.
        val window = this.window!!
        val lp = window.getAttributes()
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 41 dp of horizontal padding on each side keeps the full-width window's content off the
        // screen edges.
        window.decorView.setPadding(DensityUtils.dip2px(41f, mActivity), 0, DensityUtils.dip2px(41f, mActivity), 0);
        window.setAttributes(lp);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = inflater(context, layoutRes)
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            this.dismiss()
        }
        setContentView(contentView)
    }
}
