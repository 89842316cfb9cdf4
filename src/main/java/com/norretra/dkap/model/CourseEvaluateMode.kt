/*
 * Defines the model contract for committing an evaluation; commit reports to the presenter's
 * listener that is passed in.
 */
package com.norretra.dkap.model

import android.content.Context
import com.norretra.dkap.presenter.CourseEvaluatePresenter

interface CourseEvaluateMode {
    /**
     * 提交评价、回复或点评；结果回到onCommitListener
     */
    fun commit(onCommitListener: CourseEvaluatePresenter.onCommitListener, mContext: Context, type: String?, objectId: String?, parentCommentId: String?, score: String?, content: String?, isComment: String?)

    fun cancelCommit()
}
