/*
 * Binds invitation records to item_invatation_list rows: the nickname, the registration date as
 * year-month-day, and a circular avatar.
 */
package com.norretra.dkap.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetUserInvatationInfo
import com.norretra.dkap.utils.GlideUtils
import com.norretra.dkap.utils.TimeUtils

/**
 * 邀请记录适配器：头像、昵称、注册时间
 */
class InvatationListRvAdapter(var context: Context, data: MutableList<GetUserInvatationInfo>) : BaseQuickAdapter<GetUserInvatationInfo, BaseViewHolder>(R.layout.item_invatation_list, data) {

    override fun convert(helper: BaseViewHolder?, item: GetUserInvatationInfo?) {
        helper?.setText(R.id.tv_name, item?.nickName)
                ?.setText(R.id.tv_time, item?.createTime?.toLongOrNull()?.let { TimeUtils.formatTimestamp(it, "yyyy-MM-dd") })
        helper?.getView<ImageView>(R.id.iv_head)?.let { GlideUtils.initCirclePicture(context, item?.headImgUrl, it) }
    }
}
