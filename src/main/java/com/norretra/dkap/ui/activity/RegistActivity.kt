/*
 * Collects name, phone, code and password, and drives PhoneRegiestPrestenterImpl, serving as its
 * PhoneRegiestView too. The code request uses type "2" with empty token and unionid, and runs only
 * when the trimmed phone is non-empty. The register button forwards the fields unchecked. On
 * success the screen records the session in shared preferences, opens PrefectInformationActivity
 * and finishes itself.
 */
package com.norretra.dkap.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import com.norretra.dkap.R
import com.norretra.dkap.bean.RegiestResponse
import com.norretra.dkap.presenter.PhoneRegiestPrestenterImpl
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.utils.LoadingDialog
import com.norretra.dkap.utils.Preference
import com.norretra.dkap.view.PhoneRegiestView
import kotlinx.android.synthetic.main.activity_regist.*

/**
 * 手机号注册：手机号、验证码、密码、用户名；成功后去完善信息
 */
class RegistActivity : BaseActivity(), PhoneRegiestView {
    private val regiestPresenter by lazy { PhoneRegiestPrestenterImpl(this, this) }

    override fun setLayoutId() = R.layout.activity_regist

    override fun initData() {
    }

    override fun initView() {
        tv_title.text = "注册"
        ib_back.setOnClickListener { finish() }
        rl_authcode_container.setOnClickListener {
            val phone = et_phone.text.trim().toString()
            if (phone.isEmpty()) {
                toast(this, "请输入正确的手机号")
            } else {
                // The countdown starts right after the request is sent, whether or not sending
                // succeeds.
                regiestPresenter.onSendAuth(phone, "2", "", "")
                rl_authcode_container.startCountDown()
            }
        }
        button_register.setOnClickListener {
            // Only the password is left untrimmed; name, phone and code lose surrounding spaces.
            regiestPresenter.onRegiest(et_name.text.trim().toString(), et_password.text.toString(),
                    et_phone.text.trim().toString(), et_auth_code.text.trim().toString())
        }
    }

    override fun request() {
    }

    override fun cancelRequest() {
    }

    @SuppressLint("ApplySharedPref")
    override fun onRegiestSucc(result: RegiestResponse) {
        // commit writes synchronously, so the token, login flag and phone are stored before the
        // next screen starts. The lint suppression covers choosing commit over apply.
        Preference.preferences.edit().putString("user_token", result.token).putBoolean("login", true)
                .putString("shared_phone_num", et_phone.text.trim().toString()).commit()
        startActivity(Intent(this, PrefectInformationActivity::class.java))
        finish()
    }

    override fun onRegiestErr(error: String) {
        toast(this, error)
    }

    override fun showLoading() {
        LoadingDialog.show(this)
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }
}
