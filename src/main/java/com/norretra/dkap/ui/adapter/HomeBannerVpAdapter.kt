/*
 * Shows home banners in a pager, one centre-cropped image per page. Tapping a page hands its
 * banner to ActivitySkipHelp, which opens the target screen. The banners are copied into the base
 * adapter's data list at construction. Both counts report that list's size, so there is exactly
 * one page per banner and no looping.
 */
package com.norretra.dkap.ui.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.norretra.dkap.bean.GetBannerListInfo
import com.norretra.dkap.help.ActivitySkipHelp
import com.norretra.dkap.ui.base.BaseViewPagerAdapter
import com.norretra.dkap.utils.GlideUtils

/**
 * 首页轮播图：每页一张图，点击按类型跳转（ActivitySkipHelp）
 */
class HomeBannerVpAdapter(bannerDatas: MutableList<GetBannerListInfo>, val activity: Activity) : BaseViewPagerAdapter() {
    init {
        data.addAll(bannerDatas)
    }

    override fun getRealCount(): Int = data.size

    override fun getCount(): Int = data.size

    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    /**
     * A fresh ImageView is created for every page and serves as the page key itself. This matches
     * the identity check in isViewFromObject and the direct removal in destroyItem.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = data[position] as GetBannerListInfo
        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.contentDescription = banner.name
        GlideUtils.initPicture(activity, banner.imgUrl, imageView)
        imageView.setOnClickListener { ActivitySkipHelp.instance.startToActivity(banner, activity) }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    /** 数据更新后各页重新生成 */
    override fun getItemPosition(any: Any): Int = POSITION_NONE
}
