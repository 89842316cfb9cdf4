/*
 * Callbacks for a password change: success gets a login response, and failure gets an error
 * string.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.LoginResponse

interface ChangePwdView :BaseView{
    fun onChangePwdSucc(result: LoginResponse)
    fun onChangeErr(err: String)
}
