/*
 * Submits a feedback type and content through FeedBackModel and routes the result to
 * FeedbackActivity. onCancel leaves it to the model to drop any pending request.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.model.FeedBackModel
import com.norretra.dkap.ui.activity.FeedbackActivity

/**
 * 意见反馈
 */
class FeedBackPrestener(var feedbackActivity: FeedbackActivity) {
    private val feedBackModel = FeedBackModel()

    fun submit(type: String, content: String) {
        feedBackModel.upFeedBack(this, type, content)
    }

    fun onCancel() {
        feedBackModel.cancelRequest()
    }

    fun feedBackSucc() {
        feedbackActivity.upFeedBackSucc()
    }

    fun feedBackErr(msg: String) {
        feedbackActivity.upFeedBackErr(msg)
    }
}
