package com.norretra.dkap.view

import com.norretra.dkap.bean.GetAppVersion

/**
 * Does not extend BaseView: no loading calls.
 */
interface GetAppVersionView {
    fun getAppVersionSucc(data: GetAppVersion)
    fun getAppVersionErr(msg: String)
}
