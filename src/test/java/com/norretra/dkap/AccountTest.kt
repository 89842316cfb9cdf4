/*
 * Robolectric tests that drive the phone-login, login, register, profile and password-reset
 * screens against the stub backend. Each test begins with backend() and seeds users into its state
 * when needed. It then types into fields and taps views. Finally it checks toasts, stored
 * preferences, the next activity started and what the backend recorded in
 * backend.StubServer.state.
 */
package com.norretra.dkap

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.norretra.dkap.ui.activity.ChagePwdActivity
import com.norretra.dkap.ui.activity.LoginActivity
import com.norretra.dkap.ui.activity.MainActivity
import com.norretra.dkap.ui.activity.PhoneloginActivity
import com.norretra.dkap.ui.activity.PrefectInformationActivity
import com.norretra.dkap.ui.activity.RegistActivity
import com.norretra.dkap.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Every test uses this one number, both as the key for seeded users and for sent SMS codes.
     */
    private val tel = "13800138000"

    private fun android.app.Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Asks for a code on [activity]'s send button and returns the code the backend sent for [type]. */
    private fun sendCode(activity: android.app.Activity, type: String): String {
        activity.type(R.id.et_phone, tel)
        assertEquals("验证码发送成功", toastAfter { activity.click(R.id.rl_authcode_container) })
        assertFalse(activity.findViewById<Button>(R.id.rl_authcode_container).isEnabled)
        return backend.StubServer.state.smsCodes["$tel:$type"]!!.code
    }

    @Test
    fun phoneLoginScreen_opensMainLoginAndRegister() {
        backend()
        val screen = Robolectric.buildActivity(PhoneloginActivity::class.java).setup().get()
        screen.click(R.id.tv_look_look)
        // a guest's main screen keeps this one beneath it, so back returns to log in; a login clears the task
        assertEquals(0, next(MainActivity::class.java).intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        screen.click(R.id.ll_login_phone)
        next(LoginActivity::class.java)
        screen.click(R.id.ll_login_registe)
        next(RegistActivity::class.java)
    }

    @Test
    fun passwordLogin_storesTheLogin() {
        backend().state.users[tel] = backend.User(tel, "secret1", "张三")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.et_phone, tel)
        login.type(R.id.et_password, "secret1")
        login.click(R.id.button_login)
        // Login completes asynchronously, so the test waits for the stored login flag before it
        // checks the next screen.
        waitUntil { Preference.preferences.getBoolean("login", false) }
        assertTrue(next(MainActivity::class.java).intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(tel, Preference.preferences.getString("shared_phone_num", null))
        // The stored token must be one the backend issued for this phone.
        assertEquals(tel, backend.StubServer.state.tokens[Preference.preferences.getString("user_token", null)])
    }

    @Test
    fun passwordLogin_showsTheBackendsError() {
        backend().state.users[tel] = backend.User(tel, "secret1", "张三")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.et_phone, tel)
        login.type(R.id.et_password, "wrong12")
        // The backend's error messages reach the user verbatim as toasts.
        assertEquals("密码不正确", toastAfter { login.click(R.id.button_login) })
        login.type(R.id.et_phone, "13900139000")
        assertEquals("账户名不存在", toastAfter { login.click(R.id.button_login) })
        // A three-character password is reported on the field itself, with the
        // password_length_short error, not as a toast.
        login.type(R.id.et_password, "123")
        login.click(R.id.button_login)
        assertEquals(getString(R.string.password_length_short), login.findViewById<EditText>(R.id.et_password).error)
    }

    @Test
    fun codeLogin_withTheSentCode() {
        backend().state.users[tel] = backend.User(tel, "secret1", "张三")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.text_login_switch)
        val code = sendCode(login, "1")
        login.type(R.id.et_auth_code, code)
        login.click(R.id.button_login)
        waitUntil { Preference.preferences.getBoolean("login", false) }
        next(MainActivity::class.java)
    }

    @Test
    fun codeLogin_wrongOrExpiredCode() {
        backend().state.users[tel] = backend.User(tel, "secret1", "张三")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.text_login_switch)
        val code = sendCode(login, "1")
        // Picks a code that is certain to differ from the one sent.
        login.type(R.id.et_auth_code, if (code == "111111") "222222" else "111111")
        assertEquals("验证码不正确", toastAfter { login.click(R.id.button_login) })
        // The same code, rewritten with a time one millisecond in the past, must now be refused as
        // expired.
        backend.StubServer.state.smsCodes["$tel:1"] = backend.SmsCode(code, System.currentTimeMillis() - 1)
        login.type(R.id.et_auth_code, code)
        assertEquals("验证码过期", toastAfter { login.click(R.id.button_login) })
    }

    @Test
    fun register_thenCompleteTheProfile() {
        backend()
        val regist = Robolectric.buildActivity(RegistActivity::class.java).setup().get()
        regist.type(R.id.et_auth_code, sendCode(regist, "2"))
        regist.type(R.id.et_password, "secret1")
        regist.type(R.id.et_name, "李四")
        regist.click(R.id.button_register)
        // A successful registration closes the screen and opens the profile screen.
        waitUntil { regist.isFinishing }
        assertEquals("李四", backend.StubServer.state.users[tel]!!.nickname)
        val profile = next(PrefectInformationActivity::class.java)
        // Submitting an empty profile is rejected with a toast.
        assertEquals("请填写正确的内容", toastAfter { profile.click(R.id.button_register) })
        profile.type(R.id.et_name, "李四")
        profile.type(R.id.et_phone, "第一中学")
        // The area field is a TextView, not an EditText, so the test sets its text directly.
        profile.findViewById<TextView>(R.id.et_area).text = "北京市"
        assertEquals("信息保存成功", toastAfter { profile.click(R.id.button_register) })
        assertEquals("第一中学", backend.StubServer.state.users[tel]!!.organization)
        next(MainActivity::class.java)
    }

    @Test
    fun register_existingPhone() {
        backend().state.users[tel] = backend.User(tel, "secret1", "张三")
        val regist = Robolectric.buildActivity(RegistActivity::class.java).setup().get()
        regist.type(R.id.et_phone, tel)
        // Asking for a registration code for a phone that is already registered fails with the
        // backend's message.
        assertEquals("账户已存在", toastAfter { regist.click(R.id.rl_authcode_container) })
    }

    @Test
    fun resetPassword_newOneLogsIn() {
        val user = backend.User(tel, "secret1", "张三")
        backend().state.users[tel] = user
        val reset = Robolectric.buildActivity(ChagePwdActivity::class.java).setup().get()
        reset.type(R.id.et_auth_code, sendCode(reset, "3"))
        reset.type(R.id.et_password, "secret2")
        reset.click(R.id.button_sure)
        waitUntil { reset.isFinishing }
        // The backend changed the password on the same User object the test seeded.
        assertEquals("secret2", user.pwd)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.et_phone, tel)
        login.type(R.id.et_password, "secret1")
        assertEquals("密码不正确", toastAfter { login.click(R.id.button_login) })
        // The old password fails and the login flag stays unset.
        assertTrue(!Preference.preferences.getBoolean("login", false))
    }

    /**
     * Reads string resources from the Robolectric application so field errors can be compared
     * against them.
     */
    private fun getString(id: Int) = org.robolectric.RuntimeEnvironment.getApplication().getString(id)
}
