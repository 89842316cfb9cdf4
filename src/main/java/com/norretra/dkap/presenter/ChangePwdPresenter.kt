/*
 * Relays the password-recovery screen's actions to a ChangePwdModel, passing itself so the model
 * can report back through changePwdSucc or changePwdErr. A password change shows the loading view
 * first, and both result callbacks hide it before forwarding to the view. This pairs one show with
 * one hide per change. Sending a code shows no loading state.
 */
package com.norretra.dkap.presenter

import android.content.Context
import com.norretra.dkap.bean.LoginResponse
import com.norretra.dkap.model.ChangePwdModel
import com.norretra.dkap.model.ChangePwdModelImpl
import com.norretra.dkap.view.ChangePwdView

/**
 * 找回密码页的p层：发送验证码、用验证码设置新密码
 */
class ChangePwdPresenter(var context: Context, var changePwdView: ChangePwdView) {

    private val changePwdModel: ChangePwdModel = ChangePwdModelImpl()

    /**
     * The type string goes to the model unchanged; ChagePwdActivity sends "3".
     */
    fun onSendCode(tel: String, type: String) {
        changePwdModel.onSendCode(tel, type, context, this)
    }

    fun onChangePwd(tel: String, pwd: String, code: String) {
        changePwdView.showLoading()
        changePwdModel.onChangePwd(tel, pwd, code, context, this)
    }

    fun changePwdSucc(result: LoginResponse) {
        changePwdView.hideLoading()
        changePwdView.onChangePwdSucc(result)
    }

    fun changePwdErr(error: String) {
        changePwdView.hideLoading()
        changePwdView.onChangeErr(error)
    }
}
