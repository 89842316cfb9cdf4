/*
 * Registers a user and requests an SMS code for registration through RetrofitHelper.apiService.
 * Each request is composed with RxSchedulers.ioToMain() and handled by an ApiResponse.
 * Registration results go to the presenter's onRegiestListenter, while SMS results are only
 * toasted on the Context. Each method keeps its latest Subscription in its own public field, which
 * is replaced on every call.
 */
package com.norretra.dkap.model

import android.content.Context
import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.EmpResponse
import com.norretra.dkap.bean.RegiestResponse
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.PhoneRegiestPrestenter
import com.norretra.dkap.toast
import kotlinx.coroutines.CancellationException
import rx.Subscription

class PhoneRegiestModelImpl :PhoneRegiestModel{
    /**
     * Holds the latest subscription from onSendCode; the next field holds the latest one from
     * onRegiest.
     */
    var getSendsms : Subscription? = null
    var getResiestObservable : Subscription? = null

    /**
     * 注册
     * @param userName 用户名
     * @param pwd 密码
     * @param phoneRrgiestListenter 注册状态回调
     */
    override fun onRegiest(userName :String, pwd :String, tel :String, identifyCode :String, context: Context, phoneRrgiestListenter: PhoneRegiestPrestenter.onRegiestListenter) {
        try {
            // userRegiest takes tel first and userName third, unlike this method's own parameter
            // order, so keep this mapping when changing either signature.
            getResiestObservable = RetrofitHelper.apiService.userRegiest(tel, pwd,  userName, identifyCode)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<RegiestResponse>() {
                        override fun success(data: RegiestResponse) {
                            phoneRrgiestListenter.onRegiestSucc(data)
                        }

                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            phoneRrgiestListenter.onRegiestErr(apiErrorInfo.message)
                        }
                    })
        } catch (e: CancellationException) {
        } catch (e: Throwable) {
            // A cancellation is ignored above without notice. Any other Throwable ends as a
            // registration failure.
            e.printStackTrace()
            phoneRrgiestListenter.onRegiestErr("网络连接失败，请稍候重试")
        }
    }


    /**
     * 发送短信验证码
     */
    override fun onSendCode(tel: String, type: String, token: String, unionid: String, context: Context, phoneRrgiestListenter: PhoneRegiestPrestenter.onRegiestListenter) {
        try {
            // Success and server failure only show a toast here. A throw while the request is
            // built is reported differently: it reaches the listener as a registration error.
            getSendsms = RetrofitHelper.apiService.snedSms(tel, type, token, unionid)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<EmpResponse>() {

                        override fun success(data: EmpResponse) {
                            context.toast("验证码发送成功")
                        }

                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            context.toast(apiErrorInfo.message)
                        }
                    })
        } catch (e: CancellationException) {
        } catch (e: Throwable) {
            e.printStackTrace()
            phoneRrgiestListenter.onRegiestErr("网络连接失败，请稍候重试")
        }
    }


}
