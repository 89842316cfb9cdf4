/*
 * Declares how a password is changed with a verification code and how that code is requested, each
 * reporting its result through a ChangePwdPresenter.
 */
package com.norretra.dkap.model

import android.content.Context
import com.norretra.dkap.presenter.ChangePwdPresenter

interface ChangePwdModel {
    fun onChangePwd(tel: String, pwd: String, code: String, context: Context, changePwdPresenter: ChangePwdPresenter)
    fun onSendCode(tel: String, type: String, context: Context, changePwdPresenter: ChangePwdPresenter)
}
