/*
 * Course list and banner results arrive through separate success and failure calls; only the
 * course-list failure message may be null.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.GetBannerListInfo
import com.norretra.dkap.bean.GetHomeListInfo

/**
 * 首页：课程列表与轮播图的结果
 */
interface HomeFragmentView : BaseView {
    fun getHomeListSucc(result: GetHomeListInfo)
    fun getHomeListFailed(errorMessage: String?)
    fun getBannerListSucc(result: List<GetBannerListInfo>)
    fun getBannerListFailed(errorMessage: String)
}
