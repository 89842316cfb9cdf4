/*
 * Forwards a like or unlike to SavePraiseModel without reporting any result back. cancelRequest
 * lets the caller abandon a pending call.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.model.SavePraiseModel

/**
 * 点赞：type "5" 为课程评论，praiseStatus "1" 点赞、"0" 取消
 */
class SavePraisePresenter {
    private val savePraiseModel = SavePraiseModel()

    fun savePraise(type: String?, contentId: String?, praiseStatus: String?) {
        savePraiseModel.savePraise(type, contentId, praiseStatus)
    }

    fun cancelRequest() {
        savePraiseModel.cancelRequest()
    }
}
