/*
 * Declares the registration listener: requests to send a code or register, and the RegiestResponse
 * or error string that registration reports back.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.RegiestResponse

interface PhoneRegiestPrestenter {

    /**
     * 注册页的请求与注册结果
     */
    interface onRegiestListenter {
        fun onRegiest(userName: String, pwd: String, tel: String, identifyCode: String)

        fun onSendAuth(tel: String, type: String, token: String, unionid: String)

        fun onRegiestSucc(result: RegiestResponse)

        fun onRegiestErr(error: String)
    }
}
