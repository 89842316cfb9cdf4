/*
 * Declares the callbacks through which code login and password login each report a LoginResponse
 * or an error string.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.LoginResponse

interface PhoneLoginPrestenter {

    /**
     * 发送验证码、验证码登录、密码登录的结果
     */
    interface onLoginListenter {
        fun onCodeLoginSuccess(result: LoginResponse)

        fun onCodeLoginFailed(error: String)

        fun onLoginSuccess(result: LoginResponse)

        fun onLoginFailed(error: String)
    }
}
