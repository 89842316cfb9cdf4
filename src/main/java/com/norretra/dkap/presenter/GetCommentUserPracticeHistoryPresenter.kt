/*
 * Requests pages of comment-user practice history for a view through a model, passing this
 * presenter along with the paging values. Both outcome methods first dismiss the view's loading
 * state, then either deliver the list or show the view's error state.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.ReviewHistoryListInfo
import com.norretra.dkap.model.GetCommentUserPracticeHistoryMode
import com.norretra.dkap.view.GetCommentUserPracticeHistoryView

public class GetCommentUserPracticeHistoryPresenter constructor(var getCommentUserPracticeHistoryView: GetCommentUserPracticeHistoryView) {
    private val getCommentUserPracticeHistoryMode: GetCommentUserPracticeHistoryMode = GetCommentUserPracticeHistoryMode()
    /**
     * pageIndex is an Int and pageSize a String, both nullable, and both go to the model as given.
     */
    public fun getCommentUserPracticeHistory(pageIndex: Int?, pageSize: String?) {
        getCommentUserPracticeHistoryMode.getCommentUserPracticeHistory(this, pageIndex, pageSize)
    }

    public fun getCommentUserPracticeHistorySucc(data: List<ReviewHistoryListInfo>) {
        getCommentUserPracticeHistoryView.dismissLoading()
        getCommentUserPracticeHistoryView.getCommentUserPracticeHistorySucc(data)
    }

    public fun getCommentUserPracticeHistoryFaild(errorString: String) {
        getCommentUserPracticeHistoryView.dismissLoading()
        getCommentUserPracticeHistoryView.showError()
    }

    /**
     * Only the model is told to cancel, and the view's loading state is left as it is.
     */
    fun cancelGetCommentUserPracticeHistory() {
        getCommentUserPracticeHistoryMode.cancelGetCommentUserPracticeHistory()
    }
}
