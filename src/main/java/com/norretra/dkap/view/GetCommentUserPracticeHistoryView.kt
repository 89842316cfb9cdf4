/*
 * Review history results or an error, with its own dismissLoading instead of extending BaseView.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.ReviewHistoryListInfo

interface GetCommentUserPracticeHistoryView {
    fun getCommentUserPracticeHistorySucc(data: List<ReviewHistoryListInfo>)

    fun dismissLoading()

    fun showError()
}
