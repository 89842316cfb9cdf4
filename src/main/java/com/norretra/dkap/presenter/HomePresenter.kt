/*
 * Declares the home screen's two listener contracts. The banner carousel is fetched with no
 * arguments. The course list is fetched by page number as a string, may fail with a null message,
 * and is converted by getHomeType into MultiItemEntity rows.
 */
package com.norretra.dkap.presenter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.bean.GetBannerListInfo
import com.norretra.dkap.bean.GetHomeListInfo

interface HomePresenter {
    /**
     * 首页轮播图
     */
    interface OnBannerListListener {
        fun getBannerList()
        fun getBannerListSucc(result: List<GetBannerListInfo>)
        fun getBannerListFailed(errorMessage: String)
    }

    /**
     * 首页课程列表（分页）
     */
    interface onHomeListListener {
        fun getHomeList(pageNo: String)
        fun getHomeListSucc(result: GetHomeListInfo)
        fun getHomeListFailed(errorMessage: String?)
        fun getHomeType(getHomeListInfo: GetHomeListInfo): MutableList<MultiItemEntity>
    }
}
