/*
 * Sends feedback content through RetrofitHelper.apiService.upFeedBack and reports the outcome to a
 * FeedBackPrestener: success calls feedBackSucc, and failure passes the error message to
 * feedBackErr. The Subscription returned by subscribe is kept so that cancelRequest can
 * unsubscribe it, which stops further callbacks to the presenter.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.EmpResponse
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.FeedBackPrestener
import rx.Subscription

/**
 * Description:意见反馈model
 */
class FeedBackModel {

    /**
     * Holds only the latest request; calling upFeedBack again replaces it, so cancelRequest
     * reaches just that one.
     */
    var upFeedBackObservable: Subscription? = null

    /**
     * 意见反馈
     */
    fun upFeedBack(feedBackPrestener: FeedBackPrestener, content_type: String, content: String) {
        upFeedBackObservable = RetrofitHelper.apiService.upFeedBack(content_type, content)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<EmpResponse>() {
                    override fun success(data: EmpResponse) {
                        feedBackPrestener.feedBackSucc()
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        feedBackPrestener.feedBackErr(apiErrorInfo.message)
                    }
                })
    }

    /**
     * 取消回调
     */
    fun cancelRequest(){
        upFeedBackObservable?.unsubscribe()
    }
}
