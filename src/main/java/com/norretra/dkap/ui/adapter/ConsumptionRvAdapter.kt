/*
 * Binds order records to item_consumption rows: the description, the creation time formatted as
 * year-month-day hour:minute, and the amount with a sign chosen by type.
 */
package com.norretra.dkap.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norretra.dkap.R
import com.norretra.dkap.bean.OrderInfo
import com.norretra.dkap.utils.DateUtils

/**
 * @describe 充值明细 / 消费明细适配器（type 1 充值，其他 消费）
 */
class ConsumptionRvAdapter(var context: Context) : BaseQuickAdapter<OrderInfo, BaseViewHolder>(R.layout.item_consumption, ArrayList()) {

    /**
     * A value of 1 prefixes amounts with "+" and anything else with "-". setType does not redraw,
     * so rows already bound keep their sign until they are bound again.
     */
    private var type = 0

    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder?, item: OrderInfo?) {
        holder?.setText(R.id.tv_order_body, item?.body)
                ?.setText(R.id.tv_order_time, item?.createTime?.let { DateUtils.formatTime(it.toLong(), "yyyy-MM-dd HH:mm") })
                ?.setText(R.id.tv_order_money, (if (type == 1) "+" else "-") + item?.money)
    }
}
