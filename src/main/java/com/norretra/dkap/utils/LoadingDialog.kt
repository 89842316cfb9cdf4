/*
 * Holds at most one loading dialog in a static field. show closes the previous dialog before
 * opening a new, non-cancelable one, and dismiss closes it and clears the field. showDialog and
 * showConfirmDialog build a GlobalDialog and a CommonDialog, where each button closes its dialog
 * and then calls the matching callback: left calls onCancel and right calls onConfirm.
 */
package com.norretra.dkap.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.norretra.dkap.R
import com.norretra.dkap.ui.widget.CommonDialog
import com.norretra.dkap.ui.widget.GlobalDialog

/**
 * 加载中的对话框，以及提示、确认对话框
 */
object LoadingDialog {

    interface DialogCallback {
        fun onConfirm()

        fun onCancel()
    }

    private var loading: Dialog? = null

    /** 显示加载中（替换正在显示的） */
    @JvmStatic
    fun show(context: Context): Dialog {
        dismiss()
        return Dialog(context, R.style.CommontDialogStyle).apply {
            setContentView(R.layout.dialog_loading)
            setCancelable(false)
            show()
            loading = this
        }
    }

    @JvmStatic
    fun dismiss() {
        // Calling this with nothing showing is harmless, and the field is always null afterwards.
        loading?.let { if (it.isShowing) it.dismiss() }
        loading = null
    }

    /** 两个按钮的对话框；按钮文字为空时保留布局中的文字 */
    @JvmStatic
    fun showDialog(activity: Activity, title: String?, message: String?, left: String, right: String, callback: DialogCallback) {
        GlobalDialog(activity).apply {
            setTitle(title)
            setMessage(message)
            setLeftButton(left.ifEmpty { null }) { it.dismiss(); callback.onCancel() }
            setRightButton(right.ifEmpty { null }) { it.dismiss(); callback.onConfirm() }
            // Back presses and outside taps cannot close it, so the user closes it only through a
            // button, and that button always runs its callback.
            setCancelable(false)
            show()
        }
    }

    /** 左右按钮可隐藏的确认对话框 */
    @JvmStatic
    fun showConfirmDialog(activity: Activity, title: String?, message: String, showLeft: Boolean, left: String,
                          showRight: Boolean, right: String, callback: DialogCallback?) {
        CommonDialog(activity).apply {
            setTitle(title)
            setMessage(message)
            setLeftVisible(showLeft)
            setRightVisible(showRight)
            setLeftButton(left) { it.dismiss(); callback?.onCancel() }
            setRightButton(right) { it.dismiss(); callback?.onConfirm() }
            show()
        }
    }
}
