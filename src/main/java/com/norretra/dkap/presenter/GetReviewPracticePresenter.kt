/*
 * Runs one fetch of practice review entries. It shows the view's loading state and asks
 * GetReviewPracticeMode for the data, passing itself along. On either outcome it hides loading
 * before handing the list or the error text to the view, so the show/hide calls pair up around
 * each request.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.PracticeReviewInfo
import com.norretra.dkap.model.GetReviewPracticeMode
import com.norretra.dkap.view.GetReviewPracticeView

class GetReviewPracticePresenter(getReviewPracticeView: GetReviewPracticeView) {
    var getReviewPracticeView: GetReviewPracticeView  = getReviewPracticeView
    var getReviewPracticeMode:GetReviewPracticeMode = GetReviewPracticeMode()
    fun getReviewPractice() {
        getReviewPracticeView.showLoading()
        getReviewPracticeMode.getReviewPractice(this)
    }
    /**
     * Only forwards to the model; the view's loading state is left unchanged here.
     */
    fun cancelGetReviewPractice(){
        getReviewPracticeMode.cancelGetReviewPractice()
    }
    fun getReviewPracticeSucc(practiceIdList: List<PracticeReviewInfo>) {
        getReviewPracticeView.hideLoading()
        getReviewPracticeView.getReviewPracticeSucc(practiceIdList)
    }
    fun getReviewPracticeFaild(errorString: String) {
        getReviewPracticeView.hideLoading()
        getReviewPracticeView.getReviewPracticeFaild(errorString)
    }
}
