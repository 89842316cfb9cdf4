/*
 * Creates a payment order for a recharge and hands the order info, or an error message, back to
 * RechargePresenterImpl. The request's Subscription is kept privately so that cancelRequestPay can
 * unsubscribe it. A second getRechargeInfos call replaces the stored reference, so only the newer
 * request can then be cancelled.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.WXorderInfos
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.RechargePresenterImpl
import kotlinx.coroutines.CancellationException
import rx.Subscription

class RechargeMode {

    private var createOrderObservable: Subscription? = null

    fun getRechargeInfos(rechargePresenterImpl: RechargePresenterImpl, produceId: String?, produceType: String?, fullMoney: String?, body: String?) {
        try {
            // The nullable arguments go to createOrder as they are; nothing here checks them.
            createOrderObservable = RetrofitHelper.apiService.createOrder(produceId, produceType, fullMoney, body)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<WXorderInfos>() {
                        override fun success(data: WXorderInfos) {
                            rechargePresenterImpl.onRechargeSucc(data)
                        }

                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            rechargePresenterImpl.onRechargeFaild(apiErrorInfo.message)
                        }
                    })
        } catch (e: CancellationException) {
        } catch (e: Throwable) {
            e.printStackTrace()
            // A cancellation caught above gets no callback. Other throws report this fixed message
            // instead of a server one.
            rechargePresenterImpl.onRechargeFaild("网络连接失败，请稍候重试")

        }
    }

    /**
     * 取消订阅
     */
    fun cancelRequestPay() {
        // Does nothing if getRechargeInfos has never been called.
        createOrderObservable?.unsubscribe()
    }

}
