/*
 * Fetches one page of the user's orders for a pay type and hands the list, or the server's error
 * message, to a ConsumptionPresenter. The subscription is stored so cancelRequest can stop the
 * callbacks.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.OrderInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.ConsumptionPresenter
import rx.Subscription

class ConsumptionModel {
    /**
     * Holds only the latest request, because each getConsumptionList call replaces it.
     * cancelRequest therefore stops just that one, and does nothing before the first call since
     * this starts null.
     */
    var getConsumptionObservable: Subscription? = null
    /**
     * 获取消费记录
     */
    fun getConsumptionList(consumptionPresenter: ConsumptionPresenter,pay_type:String,pageNo:String,pageSize:String) {

        getConsumptionObservable = RetrofitHelper
                .apiService
                .getUserOrderInfo(pay_type,pageNo,pageSize)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<List<OrderInfo>>() {
                    override fun success(data: List<OrderInfo>) {
                        consumptionPresenter.getConsumptionSucc(data)
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        consumptionPresenter.getConsumptionErr(apiErrorInfo.message)
                    }
                })
    }

    fun cancelRequest() {
        getConsumptionObservable?.unsubscribe()
    }
}
