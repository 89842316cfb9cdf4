/*
 * Sends phone logins (by SMS code or by password) and SMS code requests through
 * RetrofitHelper.apiService. Each request is composed with RxSchedulers.ioToMain() and subscribed
 * with an ApiResponse, whose success and failure callbacks pass on the result. Login results go to
 * the presenter's onLoginListenter, while SMS results are only shown as toasts on the given
 * Context. Each method stores its Subscription in its own public field, and each new call replaces
 * the previous reference. A CancellationException thrown while a request is built is swallowed;
 * any other throw is printed and, for the two logins only, reported as a fixed failure message.
 */
package com.norretra.dkap.model

import android.content.Context
import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.EmpResponse
import com.norretra.dkap.bean.LoginResponse
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.PhoneLoginPrestenter
import com.norretra.dkap.toast
import kotlinx.coroutines.CancellationException
import rx.Subscription

class PhoneLoginModelImpl(): PhoneLoginModel {
    /**
     * These three fields hold the latest Subscription of onLogin, onSendAuth and onCodeLogin
     * respectively; this class never unsubscribes them.
     */
    var getLoginObservable: Subscription? = null
    var getSendsms: Subscription? = null
    var getCodeLoginObservable: Subscription? = null

    /**
     * 通过 code 登录
     */
    override fun onCodeLogin(userName: String, code: String, context: Context, loginListenter: PhoneLoginPrestenter.onLoginListenter) {
        try {
            // ApiResponse routes the reply to success or failure below. Both forward to the
            // code-login callbacks only, and unlike onLogin no toast is shown on success.
            getCodeLoginObservable = RetrofitHelper.apiService.codeLogin(userName, code, "", "")
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<LoginResponse>() {
                        override fun success(data: LoginResponse) {
                            loginListenter.onCodeLoginSuccess(data)
                        }

                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            // The server's error message is passed through unchanged.
                            loginListenter.onCodeLoginFailed(apiErrorInfo.message)
                        }
                    })
        } catch (e: CancellationException) {
        } catch (e: Throwable) {
            // A cancellation thrown while the request is built is caught above and ignored, so the
            // listener gets no callback. Any other Throwable is logged and reported here.
            e.printStackTrace()
            loginListenter.onCodeLoginFailed("网络连接失败，请稍候重试")
        }
    }


    /**
     * 发送短信验证码
     * @param loginListenter 登陆回调接口
     */
    override fun onSendAuth(tel: String, type: String, token: String,unionid :String, loginListenter: PhoneLoginPrestenter.onLoginListenter, context: Context) {
        try {
            // The result never reaches loginListenter here: both outcomes are only toasted on
            // context, so the presenter is not told whether the code was sent.
            getSendsms = RetrofitHelper.apiService.snedSms(tel, type, token,unionid)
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
            // A throw here is only printed; no toast or listener call follows.
            e.printStackTrace()
        }
    }

    /**
     * 登录
     * @param userName 用户名
     * @param pwd 密码
     * @param loginListenter 登陆回调接口
     */
    override fun onLogin(userName: String, pwd: String, context: Context, loginListenter: PhoneLoginPrestenter.onLoginListenter) {
        try {
            getLoginObservable = RetrofitHelper.apiService.login(userName, pwd, "", "")
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<LoginResponse>() {

                        override fun success(data: LoginResponse) {
                            // Only the password login toasts on success, and the toast comes
                            // before the listener is notified.
                            context.toast("登录成功")
                            loginListenter.onLoginSuccess(data)
                        }

                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            loginListenter.onLoginFailed(apiErrorInfo.message)
                        }
                    })
        } catch (e: CancellationException) {
        } catch (e: Throwable) {
            e.printStackTrace()
            loginListenter.onLoginFailed("网络连接失败，请稍候重试")
        }

    }




}
