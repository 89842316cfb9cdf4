/*
 * Callbacks for phone registration: success gets the registration response, and failure gets an
 * error string.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.RegiestResponse

interface PhoneRegiestView:BaseView {
    fun onRegiestSucc(result: RegiestResponse)
    fun onRegiestErr(error: String)
}
