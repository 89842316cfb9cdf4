/*
 * Requests share content and a share score through a ShareModel that receives this presenter, and
 * routes each result or error to the matching ShareView method.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.GetScoreInfo
import com.norretra.dkap.bean.ShareInfo
import com.norretra.dkap.model.ShareModel
import com.norretra.dkap.view.ShareView

class SharePresenter(shareView: ShareView) {

    var shareView: ShareView = shareView

    val shareModel = ShareModel()

    /**
     * Only the share request uses the loading indicator, and shareSucc and shareFaild both hide
     * it.
     */
    fun share(id: String?, type: String?) {
        shareModel.share(this, id, type)
        shareView.showLoading()
    }

    fun shareSucc(shareInfo: ShareInfo) {
        shareView.hideLoading()
        shareView.showShareSuccess(shareInfo)
    }

    fun shareFaild(errString: String) {
        shareView.hideLoading()
        shareView.showShareError(errString)
    }

    fun cancleRequestShare() {
        shareModel.cancelShare()
    }

    /**
     * The score result methods, this one and shareScoreSucc, never touch the loading indicator.
     */
    fun shareScoreFaild(message: String) {
        shareView.showShareScoreError(message)
    }

    fun shareScoreSucc(data: GetScoreInfo) {
        shareView.showShareScoreSuccess(data)
    }

    fun getShareScore(scoreRuleId: String?) {
        shareModel.shareScore(this, scoreRuleId)
    }
}
