/*
 * Requests the score ranking, which takes no arguments, and reports back to a
 * GetIntegralRakingPresenter. The list goes to getIntegralListSucc and the error's message to
 * getIntegralListErr. The Subscription is kept so that cancelRequest can unsubscribe it.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.GetIntegralRakingInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.GetIntegralRakingPresenter
import rx.Subscription

/**
 * Each getIntegralList call overwrites subscription, so only the latest ranking request can be
 * cancelled here.
 */
class GetIntegralRakingModel {
    private var subscription: Subscription? = null

    fun getIntegralList(getIntergralPrestenter: GetIntegralRakingPresenter) {
        subscription = RetrofitHelper.apiService.getRaking()
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<List<GetIntegralRakingInfo>>() {
                    override fun success(data: List<GetIntegralRakingInfo>) {
                        getIntergralPrestenter.getIntegralListSucc(data)
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        // Only apiErrorInfo.message is passed on; the presenter never sees the
                        // ApiErrorInfo itself.
                        getIntergralPrestenter.getIntegralListErr(apiErrorInfo.message)
                    }
                })
    }

    fun cancelRequest() {
        // Does nothing before the first request, since subscription is still null.
        subscription?.unsubscribe()
    }
}
