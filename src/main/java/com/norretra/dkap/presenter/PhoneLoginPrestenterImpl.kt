/*
 * Bridges LoginView and PhoneLoginModel, passing itself to the model as the listener that receives
 * login results. Both login paths show the loading view before calling the model. Every result
 * callback hides it before forwarding to the view's matching success or error method. Sending an
 * auth code shows no loading state and has no result callback in this class.
 */
package com.norretra.dkap.presenter

import android.content.Context
import com.norretra.dkap.bean.LoginResponse
import com.norretra.dkap.model.PhoneLoginModel
import com.norretra.dkap.model.PhoneLoginModelImpl
import com.norretra.dkap.view.LoginView

/**
 * 登录页的p层：发送验证码、密码登录、验证码登录
 */
class PhoneLoginPrestenterImpl(var context: Context, var loginView: LoginView) : PhoneLoginPrestenter.onLoginListenter {

    private val phoneLoginModel: PhoneLoginModel = PhoneLoginModelImpl()

    fun sendAuthCode(tel: String, type: String, token: String, unionid: String) {
        phoneLoginModel.onSendAuth(tel, type, token, unionid, this, context)
    }

    /**
     * Password and code logins each have their own result pair, so the view can tell which flow
     * answered.
     */
    fun loginWithPassword(phone: String, pwd: String) {
        loginView.showLoading()
        phoneLoginModel.onLogin(phone, pwd, context, this)
    }

    fun loginWithCode(phone: String, code: String) {
        loginView.showLoading()
        phoneLoginModel.onCodeLogin(phone, code, context, this)
    }

    override fun onCodeLoginSuccess(result: LoginResponse) {
        loginView.hideLoading()
        loginView.onCodeLoginSucc(result)
    }

    override fun onCodeLoginFailed(error: String) {
        loginView.hideLoading()
        loginView.onCodeLoginErr(error)
    }

    override fun onLoginSuccess(result: LoginResponse) {
        loginView.hideLoading()
        loginView.onLoginSucc(result)
    }

    override fun onLoginFailed(error: String) {
        loginView.hideLoading()
        loginView.onLoginErr(error)
    }
}
