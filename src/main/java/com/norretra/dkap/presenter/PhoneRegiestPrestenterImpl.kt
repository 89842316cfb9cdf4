/*
 * Registers a user by phone for a PhoneRegiestView. onRegiest hands the form fields and the
 * context to a PhoneRegiestModelImpl, with this presenter as listener, and then shows loading. The
 * success or error callback hides loading and reports the result to the view.
 */
package com.norretra.dkap.presenter

import android.content.Context
import com.norretra.dkap.bean.RegiestResponse
import com.norretra.dkap.model.PhoneRegiestModel
import com.norretra.dkap.model.PhoneRegiestModelImpl
import com.norretra.dkap.view.PhoneRegiestView

class PhoneRegiestPrestenterImpl(var context: Context, var regiestView: PhoneRegiestView): PhoneRegiestPrestenter.onRegiestListenter{

    private var poneRegiest:PhoneRegiestModel = PhoneRegiestModelImpl()

    override fun onRegiest(userName: String, pwd: String, tel: String, identifyCode: String) {
        poneRegiest.onRegiest(userName,pwd,tel,identifyCode,context,this)
        regiestView.showLoading()
    }

    override fun onRegiestSucc(result: RegiestResponse) {
        regiestView.hideLoading()
        regiestView.onRegiestSucc(result)
    }

    /**
     * Requesting the code does not touch the loading indicator. It passes the same context and
     * listener that onRegiest does.
     */
    override fun onSendAuth(tel: String, type: String, token: String, unionid: String) {
        poneRegiest.onSendCode(tel,type,token,unionid,context,this)
    }

    override fun onRegiestErr(error: String) {
        regiestView.onRegiestErr(error)
        regiestView.hideLoading()
    }

}
