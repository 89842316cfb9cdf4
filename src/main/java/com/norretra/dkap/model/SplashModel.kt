/*
 * Makes the app-start request and tells a SplashPresenter whether it succeeded, passing the error
 * message on failure. There is no try block here. A throwable raised while building or subscribing
 * propagates to the caller of getAppStart.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.EmpResponse
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.SplashPresenter
import rx.Subscription

class SplashModel {

    private var getAppSplashObservable: Subscription? = null

    fun getAppStart(splashPresenter: SplashPresenter) {
        getAppSplashObservable = RetrofitHelper.apiService
            .getUserStartApp()
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ApiResponse<EmpResponse>() {
                // The EmpResponse data is ignored; the presenter only learns that the call
                // succeeded.
                override fun success(data: EmpResponse) {
                    splashPresenter.getAppStartSucc()
                }

                override fun failure(apiErrorInfo: ApiErrorInfo) {
                    splashPresenter.getAppStartErr(apiErrorInfo.message)
                }

            })
    }

    fun cancelRequest() {
        getAppSplashObservable?.unsubscribe()
    }

}
