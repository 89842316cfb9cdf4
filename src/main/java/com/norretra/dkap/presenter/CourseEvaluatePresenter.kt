/*
 * Declares the listener for submitting a course evaluation or comment. Every submitted field may
 * be null, and the result is a PractiseSuccInfo or an error message.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.PractiseSuccInfo

interface CourseEvaluatePresenter {
    /**
     * 提交评价
     */
    interface onCommitListener {
        fun onCommit(type: String?, objectId: String?, parentCommentId: String?, score: String?, content: String?, isComment: String?)
        fun onCommitSucc(data: PractiseSuccInfo?)
        fun onCommitFaild(errorMessage: String?)
    }
}
