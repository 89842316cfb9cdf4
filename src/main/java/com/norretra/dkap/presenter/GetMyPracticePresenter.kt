/*
 * Sends a paged request for the practice list from a view to GetMyPracticeMode and routes the
 * result back to the view. On success or failure it first hides the view's loading state, then
 * hands over the list or the error text.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.MinePractiseInfo
import com.norretra.dkap.model.GetMyPracticeMode
import com.norretra.dkap.view.GetMyPracticeView

class GetMyPracticePresenter(getMyPracticeView: GetMyPracticeView) {
    var getMyPracticeView: GetMyPracticeView  = getMyPracticeView
    private val  getMyPracticeMode:GetMyPracticeMode = GetMyPracticeMode()
    /**
     * Passes itself to the model along with both paging arguments unchanged, nulls included;
     * unlike the callbacks below, it does not show a loading state.
     */
    fun getMyPractice(pageIndex: Int?,
                      pageSize: String?) {
        getMyPracticeMode.getMyPractice(this,pageIndex,pageSize)
    }
    fun cancelGetMyPractice() {
        getMyPracticeMode.cancelGetMyPractice()
    }
    /**
     * Loading is hidden before the data arrives at the view; an empty list is forwarded as is.
     */
    fun getMyPracticeSucc(data: List<MinePractiseInfo>) {
        getMyPracticeView.hideLoading()
        getMyPracticeView.getMyPracticeViewSucc(data)
    }

    fun getMyPracticeFaild(errorString: String) {
        getMyPracticeView.hideLoading()
        getMyPracticeView.getMyPracticeViewFaild(errorString)
    }
}
