/*
 * Collects phone, verification code and new password, and drives ChangePwdPresenter, serving as
 * its ChangePwdView too. Tapping the code area sends a type "3" code and starts the countdown, but
 * only when the trimmed phone is non-empty. The confirm button forwards the fields without
 * checking them. Success toasts and finishes, errors toast, and loading uses the shared
 * LoadingDialog.
 */
package com.norretra.dkap.ui.activity

import com.norretra.dkap.R
import com.norretra.dkap.bean.LoginResponse
import com.norretra.dkap.presenter.ChangePwdPresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.utils.LoadingDialog
import com.norretra.dkap.view.ChangePwdView
import kotlinx.android.synthetic.main.activity_chage_pwd.*

/**
 * 找回密码：手机号、验证码、新密码；成功后回到登录页
 */
class ChagePwdActivity : BaseActivity(), ChangePwdView {
    // Lazy, so the presenter receives this activity as both Context and view only on first use.
    private val changePwdPresenter by lazy { ChangePwdPresenter(this, this) }

    override fun setLayoutId() = R.layout.activity_chage_pwd

    override fun initData() {
    }

    override fun initView() {
        tv_title.text = "找回密码"
        ib_back.setOnClickListener { finish() }
        rl_authcode_container.setOnClickListener {
            val phone = et_phone.text.trim().toString()
            if (phone.isEmpty()) {
                toast(this, "请输入正确的手机号")
            } else {
                changePwdPresenter.onSendCode(phone, "3")
                rl_authcode_container.startCountDown()
            }
        }
        button_sure.setOnClickListener {
            // The password is not trimmed, unlike phone and code, so leading or trailing spaces
            // stay part of it.
            changePwdPresenter.onChangePwd(et_phone.text.trim().toString(), et_password.text.toString(),
                    et_auth_code.text.trim().toString())
        }
    }

    override fun request() {
    }

    override fun cancelRequest() {
    }

    override fun onChangePwdSucc(result: LoginResponse) {
        toast(this, "密码修改成功，请重新登录")
        finish()
    }

    override fun onChangeErr(err: String) {
        toast(this, err)
    }

    override fun showLoading() {
        LoadingDialog.show(this)
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }
}
