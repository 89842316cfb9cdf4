/*
 * Declares the home-screen data contract: banner and paged list fetches that report back through
 * presenter listener callbacks, cancelling each request, and turning list results into multi-type
 * adapter items.
 */
package com.norretra.dkap.model

import android.content.Context
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.bean.GetHomeListInfo
import com.norretra.dkap.presenter.HomePresenter

interface HomeModel {
    fun getBannerList(onBannerListListener: HomePresenter.OnBannerListListener,mContext: Context)
    fun getHomeList(onHomeListListener: HomePresenter.onHomeListListener,mContext: Context,pageNo:String)
    fun cancelBannerRequest();
    fun cancelHomeListRequest();
    fun getHomeType(getHomeListInfo: GetHomeListInfo): MutableList<MultiItemEntity>
}
