/*
 * Fetches a page of the user's review history as a List<ReviewHistoryListInfo> and forwards it to
 * getCommentUserPracticeHistorySucc, or forwards the error message to
 * getCommentUserPracticeHistoryFaild. The Subscription is stored in a field so that
 * cancelGetCommentUserPracticeHistory can unsubscribe it. An exception thrown while building or
 * subscribing the request is caught and also reported as a failure.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.ReviewHistoryListInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.GetCommentUserPracticeHistoryPresenter
import kotlinx.coroutines.CancellationException
import rx.Subscription

/**
 * 获取用户点评历史的model
 */
public class GetCommentUserPracticeHistoryMode{

    /**
     * Only the most recent request is held, and a second call overwrites it. If the try block
     * throws before the assignment, the field keeps the previous Subscription.
     */
    private var getCommentUserPracticeHistoryObservable: Subscription? = null

    /**
     * 获取用户点评历史
     */
    public fun getCommentUserPracticeHistory(getCommentUserPracticeHistoryPresenter: GetCommentUserPracticeHistoryPresenter, pageIndex: Int?, pageSize: String?){
        // pageIndex is a nullable Int and pageSize is a nullable String; both are passed to the
        // API call unchanged.
        try {
            getCommentUserPracticeHistoryObservable = RetrofitHelper.apiService.getCommentUserPracticeHistory(pageIndex, pageSize)
                    .compose(RxSchedulers.ioToMain<List<ReviewHistoryListInfo>>())
                    .subscribe(object : ApiResponse<List<ReviewHistoryListInfo>>() {
                        override fun success(data: List<ReviewHistoryListInfo>) {
                            getCommentUserPracticeHistoryPresenter.getCommentUserPracticeHistorySucc(data)
                        }

                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            getCommentUserPracticeHistoryPresenter.getCommentUserPracticeHistoryFaild(apiErrorInfo.message)
                        }
                    })
        } catch (e: CancellationException) {
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // Synchronous failures other than a cancellation reach the presenter with a fixed
            // message, so the view uses one error path for both cases. A cancellation gets no
            // callback at all.
            getCommentUserPracticeHistoryPresenter.getCommentUserPracticeHistoryFaild("网络连接失败，请稍候重试")
        }
    }

    /**
     * 取消获取用户点评历史
     */
    public fun cancelGetCommentUserPracticeHistory(){
        getCommentUserPracticeHistoryObservable?.unsubscribe()
    }
}
