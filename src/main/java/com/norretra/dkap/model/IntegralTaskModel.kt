/*
 * Requests the integral task data on an IO thread and delivers the result on the main thread. It
 * then passes either the data or the error message to the given IntegralTaskPresenter. The
 * Subscription is kept so cancelRequest can unsubscribe it, which stops later callbacks from
 * reaching the presenter.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.GetIntegralInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.IntegralTaskPresenter
import rx.Subscription

class IntegralTaskModel {

    private var integralSubscription: Subscription? = null

    fun getIntegralTask(presenter: IntegralTaskPresenter) {
        integralSubscription = RetrofitHelper.apiService.getIntegralTask()
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<GetIntegralInfo>() {
                    override fun success(data: GetIntegralInfo) {
                        presenter.getIntegralTaskSucc(data)
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        presenter.getIntegralTaskErr(apiErrorInfo.message)
                    }

                })
    }

    /**
     * Does nothing if getIntegralTask has not been called yet.
     */
    fun cancelRequest() {
        integralSubscription?.unsubscribe()
    }


}
