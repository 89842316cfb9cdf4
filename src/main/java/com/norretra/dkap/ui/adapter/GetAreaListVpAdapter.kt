/*
 * Binds area names to item_area_list rows and marks one row as selected, using a highlight colour
 * and a visible check icon.
 */
package com.norretra.dkap.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetAreaListInfo

/**
 * @describe 分社地区列表适配器，选中的地区显示选中标记（默认第一个）
 */
class GetAreaListVpAdapter(var context: Context, data: MutableList<GetAreaListInfo>) : BaseQuickAdapter<GetAreaListInfo, BaseViewHolder>(R.layout.item_area_list, data) {

    private var selectedPosition = 0

    /**
     * Rebinds every row, so the old selection loses its mark while the new one gains it.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder?, item: GetAreaListInfo?) {
        // Compares against the holder's adapter position, which is recomputed on every bind, so
        // recycled holders pick up the current selection.
        val selected = holder?.adapterPosition == selectedPosition
        holder?.setText(R.id.tv_area_name, item?.areaName)
                ?.setTextColor(R.id.tv_area_name, context.resources.getColor(if (selected) R.color.color_d7ad71 else R.color.text_dark))
                ?.setVisible(R.id.iv_area_choose, selected)
    }
}
