/*
 * Binds ranking rows in a RecyclerView, choosing each row's entry by its layout position rather
 * than by the item passed in. The last list entry is moved to the top, so for data [A, B, C] the
 * rows read C, A, B. Each bind also sets the text colour of the rank, name and score views from
 * that same position, so the top four rows are tinted and the rest are reset.
 */
package com.norretra.dkap.ui.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetIntegralRakingInfo

/**
 * The list is handed to the base adapter, which keeps it as data and calls convert once for each
 * row being shown.
 */
class IntegralRakingFragmentRvAdapter(context: Context, data: MutableList<GetIntegralRakingInfo>) : BaseQuickAdapter<GetIntegralRakingInfo, BaseViewHolder>(R.layout.item_integral_raking, data) {

    var context: Context = context

    override fun convert(helper: BaseViewHolder?, item: GetIntegralRakingInfo?) {
        // Both arguments are asserted non-null; bindItem then reads its entry from data itself, so
        // item plays no further part.
        bindItem(helper!!, item!!)
    }

    protected fun bindItem(helper: BaseViewHolder, item: GetIntegralRakingInfo) {
        val pos = helper.layoutPosition
        if (pos != 0) {
            // Row p shows entry p-1, e.g. row 2 shows data[1]; row 0 is filled below instead.
            helper.setText(R.id.tv_rank, data[pos - 1].rank)
                    .setText(R.id.tv_name, data[pos - 1].userName)
                    .setText(R.id.tv_integral, data[pos - 1].score)
        }
        when (pos) {
            // The first row shows the last entry of the list
            0 -> {
                helper.setText(R.id.tv_rank, data[data.size - 1].rank)
                        .setText(R.id.tv_name, data[data.size - 1].userName)
                        .setText(R.id.tv_integral, data[data.size - 1].score)
                // Rows 0 to 3 get their own colours; other rows get the layout's text colour back,
                // since a recycled view keeps the colour of the row it showed before.
                helper.setTextColor(R.id.tv_rank, Color.parseColor("#D7AD71"))
                        .setTextColor(R.id.tv_name, Color.parseColor("#D7AD71"))
                        .setTextColor(R.id.tv_integral, Color.parseColor("#D7AD71"))
            }
            1 -> {
                helper.setTextColor(R.id.tv_rank, Color.parseColor("#E8C676"))
                        .setTextColor(R.id.tv_name, Color.parseColor("#E8C676"))
                        .setTextColor(R.id.tv_integral, Color.parseColor("#E8C676"))
            }
            2 -> {
                helper.setTextColor(R.id.tv_rank, Color.parseColor("#999999"))
                        .setTextColor(R.id.tv_name, Color.parseColor("#999999"))
                        .setTextColor(R.id.tv_integral, Color.parseColor("#999999"))
            }
            3 -> {
                helper.setTextColor(R.id.tv_rank, Color.parseColor("#A47352"))
                        .setTextColor(R.id.tv_name, Color.parseColor("#A47352"))
                        .setTextColor(R.id.tv_integral, Color.parseColor("#A47352"))
            }
            else -> {
                // Looked up through the constructor's context on every bind.
                val color = ContextCompat.getColor(context, R.color.setting_font_color)
                helper.setTextColor(R.id.tv_rank, color).setTextColor(R.id.tv_name, color).setTextColor(R.id.tv_integral, color)
            }
        }


    }
}
