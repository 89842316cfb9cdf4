/*
 * Issues three requests over RetrofitHelper.apiService: the VIP user info, the join-class status
 * and an account order. Each is switched through RxSchedulers.ioToMain() and reported by an
 * anonymous ApiResponse subclass. Each call stores its Subscription in a separate field so that
 * cancelRequest can release all of them at once.
 */
package com.norretra.dkap.model

import android.content.Context
import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.EmpResponse
import com.norretra.dkap.bean.JoinClassInfo
import com.norretra.dkap.bean.JoinVipInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.JoinPayPresenter
import com.norretra.dkap.toast
import kotlinx.coroutines.CancellationException
import rx.Subscription

/**
 * @description 用户操作model
 */
class JoinPayModel{
    /**
     * Each field holds the latest subscription of one request and stays null until that request is
     * first made.
     */
    var getVipInfoObserver: Subscription? = null
    var isJoinClassObservable: Subscription? = null
    var payRequestObservable: Subscription? = null

    fun getVipUserInfo(context: Context, joinPayPresenter: JoinPayPresenter){
        // The try covers only exceptions thrown while the request is built and subscribed; a
        // cancellation is caught before Throwable and dropped without output.
        try {
            getVipInfoObserver = RetrofitHelper.apiService.getVipUserInfo()
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object: ApiResponse<JoinVipInfo>(){
                        override fun success(data: JoinVipInfo) {
                            joinPayPresenter.getVipUserInfoSucc(data)
                        }
                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            // Unlike the other two requests, a failure here does not reach the
                            // presenter; the message is shown directly as a toast using the passed
                            // context.
                            toast(context, apiErrorInfo.message)
                        }

                    })
        }catch (e: CancellationException){
        }catch (e: Throwable){
            e.printStackTrace()
        }
    }

    /**
     * The four strings go to createAccountOrder unchanged and in this order. The EmpResponse body
     * is ignored, so success reaches the presenter without any data.
     */
    fun onPayRequest(context: Context, joinPayPresenter: JoinPayPresenter, productId: String, productType: String, body: String, fill_money: String){
        try {
            payRequestObservable = RetrofitHelper.apiService.createAccountOrder(productId, productType, body, fill_money)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object: ApiResponse<EmpResponse>() {
                        override fun success(data: EmpResponse) {
                            joinPayPresenter.onPayRequestSucc()
                        }
                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            joinPayPresenter.onPayRequestFaild(apiErrorInfo.message)
                        }
                    })
        }catch (e: CancellationException){
        }catch (e: Throwable){
            e.printStackTrace()
            // Of the three requests here, only this one reports a thrown error to the presenter,
            // using a fixed network-failure message.
            joinPayPresenter.onPayRequestFaild("网络连接失败，请稍候重试")
        }
    }

    /**
     * Reports the JoinClassInfo or the error message to the presenter. A thrown error is only
     * printed, so the presenter gets no callback in that case.
     */
    fun joinClass(context: Context, joinPayPresenter: JoinPayPresenter){
        try {
            isJoinClassObservable = RetrofitHelper.apiService.isJoinClass()
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object: ApiResponse<JoinClassInfo>() {
                        override fun success(data: JoinClassInfo) {
                            joinPayPresenter.joinClassSucc(data)
                        }
                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            joinPayPresenter.joinClassErr(apiErrorInfo.message)
                        }
                    })
        }catch (e: CancellationException){
        }catch (e: Throwable){
            e.printStackTrace()
        }
    }

    /**
     * All three subscriptions are released together.
     */
    fun cancelRequest(){
        // The ?. calls skip any request that was never made, so this can be called before all
        // three have run.
        getVipInfoObserver?.unsubscribe()

        isJoinClassObservable?.unsubscribe()

        payRequestObservable?.unsubscribe()
    }

}
