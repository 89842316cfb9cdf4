/*
 * Defines the model contract for phone registration: onSendCode requests the SMS code and
 * onRegiest submits the account with it. Both report to the same presenter listener.
 */
package com.norretra.dkap.model

import android.content.Context
import com.norretra.dkap.presenter.PhoneRegiestPrestenter

interface PhoneRegiestModel {
    fun onRegiest(userName: String, pwd: String, tel: String, identifyCode: String, context: Context, phoneRrgiestListenter: PhoneRegiestPrestenter.onRegiestListenter)

    fun onSendCode(tel: String, type: String, token: String, unionid: String, context: Context, phoneRrgiestListenter: PhoneRegiestPrestenter.onRegiestListenter)
}
