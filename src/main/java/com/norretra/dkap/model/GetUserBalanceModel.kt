/*
 * Fetches a single GetUserBalanceInfo, not a list, through getUserBalance. The result goes to
 * getUserBalanceSucc, or the error's message goes to getUserBalanceErr. The started request's
 * Subscription is stored so that cancelRequest can stop it.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.GetUserBalanceInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.GetUserBalancePresenter
import rx.Subscription

class GetUserBalanceModel {
    /**
     * Overwritten by each getUserBalance call, so cancelRequest reaches only the newest request.
     */
    private var subscription: Subscription? = null

    fun getUserBalance(getUserBalancePresenter: GetUserBalancePresenter) {
        subscription = RetrofitHelper.apiService.getUserBalance()
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<GetUserBalanceInfo>() {
                    override fun success(data: GetUserBalanceInfo) {
                        getUserBalancePresenter.getUserBalanceSucc(data)
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        // The presenter gets only the message string, not the ApiErrorInfo.
                        getUserBalancePresenter.getUserBalanceErr(apiErrorInfo.message)
                    }
                })
    }

    /**
     * Does nothing when no request has been made. Otherwise neither getUserBalanceSucc nor
     * getUserBalanceErr is called for that request afterwards.
     */
    fun cancelRequest() {
        subscription?.unsubscribe()
    }
}
