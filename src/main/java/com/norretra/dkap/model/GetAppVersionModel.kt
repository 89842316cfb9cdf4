/*
 * Requests the app version from RetrofitHelper.apiService.getAppVersion and hands the result
 * either to getAppVersionSucc as a GetAppVersion or, as an error message, to getAppVersionErr on
 * the given presenter. The Subscription is stored so that cancelRequest can unsubscribe before a
 * callback arrives.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.GetAppVersion
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.GetAppVersionPresenter
import rx.Subscription

/**
 * 获取版本的model
 */
class GetAppVersionModel {

    private var getAppVersionObservable: Subscription? = null

    /**
     * 获取版本
     */
    fun getAppVersion(getAppVersionPresenter: GetAppVersionPresenter) {
        getAppVersionObservable = RetrofitHelper.apiService.getAppVersion()
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<GetAppVersion>() {
                    override fun success(data: GetAppVersion) {
                        getAppVersionPresenter.getAppVersionSucc(data)
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        getAppVersionPresenter.getAppVersionErr(apiErrorInfo.message)
                    }
                })
    }

    /**
     * 取消回调
     */
    fun cancelRequest(){
        // The safe call makes this a no-op when getAppVersion was never called; after
        // unsubscribing, neither callback reaches the presenter.
        getAppVersionObservable?.unsubscribe()
    }
}
