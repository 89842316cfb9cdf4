/*
 * Shows one row per points-history entry: its name, the date part of its timestamp, and a signed
 * value coloured by whether points were added or spent.
 */
package com.norretra.dkap.ui.adapter

import android.content.Context
import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetIntegralHistoryInfo

/**
 * @describe 积分详情界面适配器
 */
class IntegralDetailFragmentRvAdapter(var context: Context, data: MutableList<GetIntegralHistoryInfo>) : BaseQuickAdapter<GetIntegralHistoryInfo, BaseViewHolder>(R.layout.item_integral_detail, data) {

    override fun convert(holder: BaseViewHolder?, item: GetIntegralHistoryInfo?) {
        // Only the text before the first space of createTime is shown, or the whole string if it
        // has no space.
        holder?.setText(R.id.tv_commend_name, item?.scoreName)?.setText(R.id.tv_commend_date, item?.createTime?.split(" ")?.get(0))

        // Only type 0 counts as earned; any other value, including a null item or type, falls
        // through to the minus branch.
        if (item?.type?.toInt() == 0) {// 0增加积分, 1 消费积分
            holder?.setText(R.id.tv_commend_price, "+" + item.scoreValue)?.setTextColor(R.id.tv_commend_price, Color.parseColor("#D7AD71"))
        } else {
            holder?.setText(R.id.tv_commend_price, "-" + item?.scoreValue)?.setTextColor(R.id.tv_commend_price, Color.parseColor("#73C771"))
        }
    }
}
