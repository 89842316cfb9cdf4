package com.norretra.dkap.model

import android.content.Context
import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.EmpResponse
import com.norretra.dkap.bean.LoginResponse
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.ChangePwdPresenter
import com.norretra.dkap.toast
import kotlinx.coroutines.CancellationException
import rx.Subscription

class ChangePwdModelImpl : ChangePwdModel {

    /**
     * Kept apart from getCode so a code request and a password change can run together; each new
     * call replaces only its own field.
     */
    private var getChangePwdobserver: Subscription? = null
    private var getCode: Subscription? = null

    /**
     * 发送网络请求修改密码
     * @param tel 手机号
     * @param pwd 密码
     * @param code 验证码
     * @param changePwdPresenter 密码更改回调
     */
    override fun onChangePwd(tel: String, pwd: String, code: String, context: Context, changePwdPresenter: ChangePwdPresenter) {
        // The try covers only exceptions thrown while the request is built and subscribed; the
        // request's own result comes back through success or failure. A cancellation ends the call
        // with no callback, while any other Throwable is logged and reported as a network failure.
        try {
            getChangePwdobserver = RetrofitHelper
                    .apiService
                    .findPwd(tel, code, pwd)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<LoginResponse>() {
                        override fun success(data: LoginResponse) {
                            changePwdPresenter.changePwdSucc(data)
                        }

                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            changePwdPresenter.changePwdErr(apiErrorInfo.message)
                        }
                    })
        }catch (be: CancellationException){

        }catch (e:Throwable){
            e.printStackTrace()
            changePwdPresenter.changePwdErr("网络连接失败，请稍候重试")
        }
    }

    /**
     * 发送网络请求获取验证码
     * @param tel 手机号
     * @param context 用于提示的上下文对象
     */
    override fun onSendCode(tel: String, type: String, context: Context, changePwdPresenter: ChangePwdPresenter) {
        try {
            getCode = RetrofitHelper
                    .apiService
                    .snedSms(tel,type,"","")
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<EmpResponse>() {
                        override fun success(data: EmpResponse) {
                            context.toast("验证码发送成功")

                        }

                        // Both outcomes end in a toast only; the presenter is not called.
                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            context.toast("验证码发送失败")
                        }
                    })
        }catch (be: CancellationException){

        }catch (e:Throwable){
            e.printStackTrace()
        }
    }
}
