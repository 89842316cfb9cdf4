/*
 * Binds purchased courses to item_course_buy rows: the title, a purchase-date line formatted as
 * year-month-day, and the cover image loaded through GlideUtils into iv_course_cover.
 */
package com.norretra.dkap.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetCourseBuyListInfo
import com.norretra.dkap.utils.DateUtils
import com.norretra.dkap.utils.GlideUtils

/**
 * @describe 购买记录适配器
 */
class CourseBuyListAdapter(var context: Context, data: MutableList<GetCourseBuyListInfo>) : BaseQuickAdapter<GetCourseBuyListInfo, BaseViewHolder>(R.layout.item_course_buy, data) {

    override fun convert(holder: BaseViewHolder?, item: GetCourseBuyListInfo?) {
        // With no createTime the let is skipped and the time text is set to null, so the whole
        // purchase-date line is left empty.
        holder?.setText(R.id.tv_course_title, item?.title)
                ?.setText(R.id.tv_course_time, item?.createTime?.let { "购买时间：" + DateUtils.formatTime(it.toLong(), "yyyy-MM-dd") })
        holder?.let { GlideUtils.initPicture(context, item?.coverImgUrl, it.getView(R.id.iv_course_cover)) }
    }
}
