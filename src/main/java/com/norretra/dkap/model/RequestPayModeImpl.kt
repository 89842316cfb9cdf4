/*
 * Sends a payment request, paid either from the account balance or with points, and reports the
 * outcome to a PayRequestPresenter through its success and failure callbacks. Both pay methods
 * store their Subscription in the single payRequestObservable field, so cancelRequestPay reaches
 * only whichever request was started last. A throwable raised while the call is built or
 * subscribed is caught here and turned into a presenter failure. The exception is a
 * CancellationException, which is dropped with no callback.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.EmpResponse
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.PayRequestPresenter
import kotlinx.coroutines.CancellationException
import rx.Subscription

/** model实例 */
class RequestPayModeImpl : RequestPayMode {

    /**
     * Does nothing when no pay request has been started yet, because the field is still null.
     */
    override fun cancelRequestPay() {
        payRequestObservable?.unsubscribe()
    }

    /**
     * Holds the most recent pay request. Each requestBalancePay or requestIntegralPay call
     * overwrites it without unsubscribing the previous one.
     */
    var payRequestObservable: Subscription? = null

    /**
     * 余额支付
     */
    override fun requestBalancePay(
        payRequestPresenter: PayRequestPresenter,
        productId: String?,
        productType:String?,
        body: String?,
        money: String?
    ) {
        try {
            payRequestObservable = RetrofitHelper.apiService
                .createAccountOrder(
                    productId,
                    productType,
                    body,
                    money
                )
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<EmpResponse>() {
                    // The EmpResponse body is never read; only the fact of success is passed on.
                    override fun success(data: EmpResponse) {
                        payRequestPresenter.requestBalancePaySucc()

                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        payRequestPresenter.requestBalancePayFaild(apiErrorInfo.message)
                    }
                })

        } catch (e: CancellationException) {
        } catch (e: Throwable) {
            // Reached for any throwable except a cancellation, which the clause above matches
            // first; the presenter gets a fixed network-failure message.
            e.printStackTrace()
            payRequestPresenter.requestBalancePayFaild("网络连接失败，请稍候重试")
        }
    }

    /**
     * 积分支付
     */
    override fun requestIntegralPay(
        payRequestPresenter: PayRequestPresenter,
        productId: String?,
        productType:String?,
        body: String?,
        payScore: String?
    ) {
        // Same flow as requestBalancePay but through createOrderByScore, with payScore in place of
        // money and the integral callbacks on the presenter.
        try {
            payRequestObservable = RetrofitHelper.apiService
                .createOrderByScore(productId,
                    productType,
                    body,
                    payScore
                )
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<EmpResponse>() {
                    override fun success(data: EmpResponse) {
                        payRequestPresenter.requestIntegralPaySucc()
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        payRequestPresenter.requestIntegralPayFaild(apiErrorInfo.message)
                    }
                })

        } catch (e: CancellationException) {
        } catch (e: Throwable) {
            e.printStackTrace()
            payRequestPresenter.requestIntegralPayFaild("网络连接失败，请稍候重试")
        }
    }
}
