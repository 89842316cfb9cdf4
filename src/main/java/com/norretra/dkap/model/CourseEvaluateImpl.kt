/*
 * Sends a comment or evaluation to apiService.commitCourseEvaluate and reports the outcome to
 * CourseEvaluatePresenter.onCommitListener on the main thread. The Subscription is kept in
 * commitObservable so that cancelCommit can stop the callback from being delivered. A
 * CancellationException thrown while the chain is built is swallowed, so neither callback fires
 * for it.
 */
package com.norretra.dkap.model

import android.content.Context


import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.PractiseSuccInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.CourseEvaluatePresenter

import kotlinx.coroutines.CancellationException
import rx.Subscription

class CourseEvaluateImpl : CourseEvaluateMode {
    /**
     * All fields go to commitCourseEvaluate as given, nulls included. Whether the server rejects
     * the commit or the call throws, onCommitFaild receives the same fixed message.
     */
    override fun commit(onCommitListener: CourseEvaluatePresenter.onCommitListener, mContext: Context, type: String?, objectId: String?, parentCommentId: String?, score: String?, content: String?, isComment: String?) {
        try {
            // Starting a second commit replaces the stored Subscription, so cancelCommit then
            // reaches only the newer one.
            commitObservable = RetrofitHelper.apiService.commitCourseEvaluate(type, objectId, parentCommentId, score, content, isComment)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<PractiseSuccInfo>() {
                        override fun success(data: PractiseSuccInfo) {
                            onCommitListener.onCommitSucc(data)
                        }

                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            onCommitListener.onCommitFaild("网络连接失败，请稍候重试")
                        }
                    })
        } catch (e: CancellationException) {
        }catch (e: Throwable) {
            e.printStackTrace()
            onCommitListener.onCommitFaild("网络连接失败，请稍候重试")
        }

    }

    /**
     * Null until commit runs; after that it holds only the latest commit's Subscription.
     */
    var commitObservable: Subscription? = null
    /**
     * Unsubscribing stops delivery to the listener here, but it cannot undo a commit the server
     * has already accepted.
     */
    override fun cancelCommit() {
        if (commitObservable != null) {
            commitObservable!!.unsubscribe()
        }
    }
}
