/*
 * Submits a comment or rating through CourseEvaluateImpl and reports the outcome to
 * CourseEvaluateView. onCommit hands this object to the model as listener and then shows loading.
 * onCommitSucc and onCommitFaild each hide loading, and the first also passes on the returned
 * PractiseSuccInfo.
 */
package com.norretra.dkap.presenter

import android.content.Context
import com.norretra.dkap.bean.PractiseSuccInfo
import com.norretra.dkap.model.CourseEvaluateMode
import com.norretra.dkap.model.CourseEvaluateImpl
import com.norretra.dkap.view.CourseEvaluateView

/**
 * 评价课程
 */
class CourseEvaluatePresenterImpl(private var courseEvaluateView: CourseEvaluateView, var context: Context) : CourseEvaluatePresenter.onCommitListener {

    private val courseEvaluateMode: CourseEvaluateMode = CourseEvaluateImpl()

    override fun onCommit(type: String?, objectId: String?, parentCommentId: String?, score: String?, content: String?, isComment: String?) {
        courseEvaluateMode.commit(this, context, type, objectId, parentCommentId, score, content, isComment)
        courseEvaluateView.showLoading()
    }

    override fun onCommitSucc(data: PractiseSuccInfo?) {
        courseEvaluateView.hideLoading()
        courseEvaluateView.submitSucc(data)
    }

    override fun onCommitFaild(errorMessage: String?) {
        courseEvaluateView.hideLoading()
        // Only a generic failure call reaches the view; errorMessage is not passed on.
        courseEvaluateView.submitFaild()
    }

    fun cancelCommit() {
        courseEvaluateMode.cancelCommit()
    }
}
