/*
 * Sharing, and the points earned for a share, each report success data or an error message.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.GetScoreInfo
import com.norretra.dkap.bean.ShareInfo

interface ShareView : BaseView {
    fun showShareSuccess(shareInfo: ShareInfo)

    fun showShareError(errString: String)

    fun showShareScoreSuccess(data: GetScoreInfo)

    fun showShareScoreError(message: String)
}
