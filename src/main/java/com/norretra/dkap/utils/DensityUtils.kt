/*
 * Converts dp to px by screen density, adding 0.5 before truncating in order to round: 3 dp at
 * density 1.5 is 4.5, which gives 5.
 */
package com.norretra.dkap.utils

import android.content.Context

class DensityUtils {
    companion object {
        /** dp 转 px */
        fun dip2px(dp: Float, context: Context): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
