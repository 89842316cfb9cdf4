/*
 * Loads the list from getUserInvatationList for a GetUserInvationListPresenter.
 * getUserInvationList keeps the Subscription and routes the list to getUserInvationSucc, or the
 * error message to getUserInvationErr. cancelRequest unsubscribes the stored request.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.GetUserInvatationInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.GetUserInvationListPresenter
import rx.Subscription

class GetUserInvatationModel {
    private var subscription: Subscription? = null

    fun getUserInvationList(getuserInvation: GetUserInvationListPresenter) {
        subscription = RetrofitHelper.apiService.getUserInvatationList()
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<MutableList<GetUserInvatationInfo>>() {
                    override fun success(data: MutableList<GetUserInvatationInfo>) {
                        getuserInvation.getUserInvationSucc(data)
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        getuserInvation.getUserInvationErr(apiErrorInfo.message)
                    }
                })
    }

    fun cancelRequest() {
        // Does nothing if no request has been made yet.
        subscription?.unsubscribe()
    }
}
