/*
 * Fetches one page of score history for a GetIntegralPresenter. getIntegralList starts the request
 * and keeps its Subscription, and the subscriber's two hooks pass on either the list or the error
 * message. cancelRequest unsubscribes whichever request was started last.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.GetIntegralHistoryInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.GetIntegralPresenter
import rx.Subscription

class GetIntegralDetailHistoryModel {
    /**
     * Null until the first getIntegralList call; each later call replaces it.
     */
    private var subscription: Subscription? = null

    /**
     * pageIndex and pageSize go to getScoreHistory as given, with no checks here.
     */
    fun getIntegralList(getIntergralPrestenter: GetIntegralPresenter, pageIndex: String, pageSize: String) {
        subscription = RetrofitHelper.apiService.getScoreHistory(pageIndex, pageSize)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<List<GetIntegralHistoryInfo>>() {
                    override fun success(data: List<GetIntegralHistoryInfo>) {
                        getIntergralPrestenter.getIntegralListSucc(data)
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        getIntergralPrestenter.getIntegralListErr(apiErrorInfo.message)
                    }
                })
    }

    fun cancelRequest() {
        subscription?.unsubscribe()
    }
}
