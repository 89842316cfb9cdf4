/*
 * Mediates between the home fragment view and a HomeModel. Each fetch shows the loading indicator,
 * then hands this presenter to the model as the listener. The matching success or failure callback
 * hides the indicator before forwarding the result or message to the view.
 */
package com.norretra.dkap.presenter

import android.content.Context
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.bean.GetBannerListInfo
import com.norretra.dkap.bean.GetHomeListInfo
import com.norretra.dkap.model.HomeModel
import com.norretra.dkap.model.HomeModelImpl
import com.norretra.dkap.view.HomeFragmentView

class HomePresenterImpl(private val homeFragmentView: HomeFragmentView, var context: Context): HomePresenter.OnBannerListListener,HomePresenter.onHomeListListener {

    /**
     * Created here, not injected, so each presenter owns its own model instance, and that is the
     * instance cancelRequest acts on.
     */
    private val homeModel: HomeModel = HomeModelImpl()

    override fun getHomeType(getHomeListInfo: GetHomeListInfo): MutableList<MultiItemEntity> {
        return homeModel.getHomeType(getHomeListInfo)
    }

    /**
     * The page number stays a String and goes to the model unchanged.
     */
    override fun getHomeList(pageNo: String) {
        homeFragmentView.showLoading()
        homeModel.getHomeList(this,context,pageNo)
    }

    override fun getHomeListSucc(result: GetHomeListInfo) {
        homeFragmentView.hideLoading()
        homeFragmentView.getHomeListSucc(result)
    }

    /**
     * The error message may be null and is passed to the view as is.
     */
    override fun getHomeListFailed(errorMessage: String?) {
        homeFragmentView.hideLoading()
        homeFragmentView.getHomeListFailed(errorMessage)
    }

    override fun getBannerListSucc(result: List<GetBannerListInfo>) {
        homeFragmentView.hideLoading()
        homeFragmentView.getBannerListSucc(result)
    }

    override fun getBannerListFailed(errorMessage: String) {
        homeFragmentView.hideLoading()
        homeFragmentView.getBannerListFailed(errorMessage)
    }

    override fun getBannerList() {
        homeFragmentView.showLoading()
        homeModel.getBannerList(this,context)
    }

    fun cancelRequest(){
        homeModel.cancelBannerRequest()
        homeModel.cancelHomeListRequest()
    }
}
