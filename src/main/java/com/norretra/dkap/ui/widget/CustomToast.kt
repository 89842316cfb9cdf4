/*
 * Shows a long toast built from a custom layout holding the message, placed near the bottom of the
 * screen by an offset from the top.
 */
package com.norretra.dkap.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.norretra.dkap.R

/**
 * @describe：积分的toast
 */
class CustomToast(){
    fun showToast(context: Context, message: String) {
        val layout: View = LayoutInflater.from(context).inflate(R.layout.item_integral_toast, null)
        val tv = layout.findViewById(R.id.tv_toast) as TextView
        tv.setText(message)
        val toast = Toast(context)
        val wManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wManager.defaultDisplay
        // The offset is five sevenths of the display height using integer division, so a
        // 1400-pixel display gives 5 * 1400 / 7 = 1000.
        toast.setGravity(Gravity.TOP, 0, 5 * display.height / 7)
        toast.setDuration(Toast.LENGTH_LONG)
        toast.setView(layout)
        toast.show()
    }
}
