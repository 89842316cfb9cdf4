/*
 * Password login and code login report through separate success and error pairs.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.LoginResponse

interface LoginView : BaseView {
    fun onLoginSucc(result: LoginResponse)

    fun onLoginErr(error: String)

    fun onCodeLoginSucc(result: LoginResponse)

    fun onCodeLoginErr(error: String)
}
