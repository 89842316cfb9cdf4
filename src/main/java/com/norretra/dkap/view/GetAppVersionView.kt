package com.norretra.dkap.view

import com.norretra.dkap.bean.GetAppVersion

/**
 * Unlike the other view interfaces here, this one does not extend BaseView.
 */
interface GetAppVersionView {
    fun getAppVersionSucc(data: GetAppVersion)
    fun getAppVersionErr(msg: String)
}
