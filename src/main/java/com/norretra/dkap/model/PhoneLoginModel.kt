/*
 * Declares onSendAuth, onCodeLogin and onLogin. Each takes string inputs, a Context and a
 * PhoneLoginPrestenter.onLoginListenter to report its result to.
 */
package com.norretra.dkap.model

import android.content.Context
import com.norretra.dkap.presenter.PhoneLoginPrestenter

interface PhoneLoginModel {

    fun onSendAuth(tel: String, type: String, token: String, unionid: String, loginListenter: PhoneLoginPrestenter.onLoginListenter, context: Context)

    fun onCodeLogin(userName: String, code: String, context: Context, loginListenter: PhoneLoginPrestenter.onLoginListenter)

    fun onLogin(userName: String, pwd: String, context: Context, loginListenter: PhoneLoginPrestenter.onLoginListenter)
}
