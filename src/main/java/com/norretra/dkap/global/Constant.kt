/*
 * Holds the one app-wide toast slot that Context.toast cancels and replaces.
 */
package com.norretra.dkap.global

import android.widget.Toast

object Constant {
    /** 当前显示的Toast，新的Toast显示前取消它 */
    var showToast: Toast? = null
}
