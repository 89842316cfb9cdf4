/*
 * Drives the phone login screen. initView wires the click listeners. checkContent validates the
 * phone and either the password or the SMS code, and the click handler then passes the request to
 * the presenter. The presenter answers through the LoginView callbacks, which show or hide a
 * loading dialog, toast errors, or on success store the token, a login flag and the phone number
 * in shared preferences before opening the main screen. checkContent must run before a login call
 * because it is what sets usernameText, the phone saved on success.
 */
package com.norretra.dkap.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.norretra.dkap.R
import com.norretra.dkap.bean.LoginResponse
import com.norretra.dkap.presenter.PhoneLoginPrestenterImpl
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.utils.LoadingDialog
import com.norretra.dkap.utils.Preference
import com.norretra.dkap.view.LoginView
import kotlinx.android.synthetic.main.activity_moblie_login.*

class LoginActivity : BaseActivity(), View.OnClickListener, LoginView {
    // Lazy, so the presenter is built on first use; it receives this activity twice and reports
    // results back through the LoginView methods below.
    private val loginPresenter by lazy { PhoneLoginPrestenterImpl(this, this) }

    // Holds the phone text captured by the last checkContent call; the success handlers save it,
    // so it is still a single space only if no validation has run.
    private var usernameText = " "

    // True means password login. switchLoginMode flips it, and it picks which field checkContent
    // checks and which login call is made.
    var isPasswordLogin = true

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_common_title_2 -> {
                val intent = Intent(this, RegistActivity::class.java)
                startActivity(intent)
                finish()
            }
            R.id.ib_back -> {
                finish()
            }
            R.id.rl_authcode_container -> {
                val phone = et_phone.text.trim().toString()
                // The pattern accepts exactly 11 digits: one of the listed three-digit prefixes
                // followed by eight more digits. For example, 13812345678 passes, while
                // 12812345678 or any 10-digit number fails.
                if (TextUtils.isEmpty(phone)
                    || !phone.matches(Regex("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$"))
                ) {
                    toast(this, "请输入正确的手机号")
                } else {
                    loginPresenter.sendAuthCode(phone, "1", "", "")
                    // The countdown starts only after a valid number has been sent, so an invalid
                    // entry never starts it.
                    rl_authcode_container.startCountDown()
                }
            }
            R.id.button_login -> {
                // Besides validating, checkContent copies the phone into usernameText, which the
                // success callbacks later persist.
                if (checkContent()) {
                    if (isPasswordLogin)
                        loginPresenter.loginWithPassword(
                            et_phone.text.toString(),
                            et_password.text.toString()
                        )
                    else
                        loginPresenter.loginWithCode(
                            et_phone.text.toString(),
                            et_auth_code.text.toString()
                        )
                }

            }
            R.id.text_login_forgot_password -> {
                startActivity(Intent(this@LoginActivity, ChagePwdActivity::class.java))
            }
            R.id.text_login_switch -> {
                switchLoginMode()
            }
        }
    }

    @SuppressLint("ApplySharedPref")
    override fun onCodeLoginSucc(result: LoginResponse) {
        // Each value is written with its own editor and committed synchronously, so all three are
        // stored before MainActivity starts; the lint warning that prefers apply is suppressed for
        // this.
        Preference.preferences.edit().putString("user_token", result.token).commit()
        Preference.preferences.edit().putBoolean("login", true).commit()
        Preference.preferences.edit().putString("shared_phone_num", usernameText).commit()
        MainActivity.start(this)
    }

    override fun onCodeLoginErr(error: String) {
        toast(this, error)
    }

    override fun showLoading() {
        LoadingDialog.show(this)
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }

    // Stores the same three values as the code-login success path.
    @SuppressLint("ApplySharedPref")
    override fun onLoginSucc(result: LoginResponse) {
        Preference.preferences.edit().putString("user_token", result.token).commit()
        Preference.preferences.edit().putBoolean("login", true).commit()
        Preference.preferences.edit().putString("shared_phone_num", usernameText).commit()
        MainActivity.start(this)
    }

    override fun onLoginErr(error: String) {
        toast(this, error)
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_moblie_login
    }

    override fun initView() {
        tv_title.text = "登录"
        ib_back.setOnClickListener(this)
        tv_common_title_2.text = "注册"
        tv_common_title_2.setOnClickListener(this)
        text_login_forgot_password.setOnClickListener(this)
        text_login_switch.setOnClickListener(this)
        button_login.setOnClickListener(this)
        rl_authcode_container.setOnClickListener(this)
        // Checked shows the password as plain text; unchecked masks it again.
        cb_hint_controller.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    override fun request() {
    }

    override fun cancelRequest() {
    }

    fun switchLoginMode() {
        // The label names the mode the user can switch to. Leaving password mode reveals the auth
        // code row and relabels the switch for password login; going back hides the row again.
        if (isPasswordLogin) {
            text_login_switch.text = "密码登录"
            login_authcode.visibility = View.VISIBLE

        } else {
            text_login_switch.text = "验证码登录"
            login_authcode.visibility = View.GONE
        }
        // The flag flips after the UI update, so the branch above reads the old mode.
        isPasswordLogin = !isPasswordLogin
    }

    //验证输入是否合法
    fun checkContent(): Boolean {
        // cancle collects field errors instead of returning early, so the phone check below still
        // runs and sets its own error.
        var cancle = false
        var focusView: View? = null
        val password = et_password.text.toString()
        usernameText = et_phone.text.toString()
        val auth_code = et_auth_code.text.toString()

        //重置错误
        et_phone.error = null
        et_password.error = null
        //校验密码
        if (isPasswordLogin) {
            if (TextUtils.isEmpty(password)) {
                et_password.error = getString(R.string.password_not_empty)
                cancle = true
                focusView = et_password
            } else if (et_password.text.length < 6) {
                et_password.error = getString(R.string.password_length_short)
                cancle = true
                focusView = et_password
            }
        } else {
            if (TextUtils.isEmpty(auth_code)) {
                et_auth_code.error = getString(R.string.auth_code_not_empty)
                cancle = true
                focusView = et_auth_code
            }
        }

        // The phone check comes last and returns at once on failure. Field errors already set stay
        // visible, but focus is not moved.
        if (TextUtils.isEmpty(usernameText)
            || !usernameText.matches(Regex("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$"))
        ) {
            et_phone.error = getString(R.string.username_not_empty)
            return false
        }

        // A field error moves focus to its input only when the phone is valid.
        if (cancle) {
            focusView?.requestFocus()
            return false
        }
        return true
    }
}
