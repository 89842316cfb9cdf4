/*
 * Loads the practice-review list for a GetReviewPracticePresenter. getReviewPractice builds the
 * request, applies the RxSchedulers.ioToMain() transformer and subscribes an ApiResponse. Its
 * hooks pass the list to getReviewPracticeSucc or the error message to getReviewPracticeFaild. A
 * Throwable thrown while doing that also ends in getReviewPracticeFaild, with a fixed message.
 * cancelGetReviewPractice unsubscribes the last stored request.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.PracticeReviewInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.GetReviewPracticePresenter
import kotlinx.coroutines.CancellationException
import rx.Subscription

class GetReviewPracticeMode {
    /**
     * Holds only the newest request; a second getReviewPractice call replaces it, and this class
     * can then no longer cancel the earlier one.
     */
    private var subscription: Subscription? = null

    fun getReviewPractice(getReviewPracticePresenter: GetReviewPracticePresenter) {
        // Only exceptions thrown synchronously while building or subscribing land here. A
        // cancellation is swallowed silently. Its catch has to come before Throwable, or Throwable
        // would claim it.
        try {
            subscription = RetrofitHelper.apiService
                    .getReviewPractice()
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<List<PracticeReviewInfo>>() {
                        override fun success(data: List<PracticeReviewInfo>) {
                            getReviewPracticePresenter.getReviewPracticeSucc(data)
                        }

                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            getReviewPracticePresenter.getReviewPracticeFaild(apiErrorInfo.message)
                        }
                    })
        } catch (ignored: CancellationException) {
        } catch (e: Throwable) {
            e.printStackTrace()
            getReviewPracticePresenter.getReviewPracticeFaild("网络连接失败，请稍候重试")
        }

    }

    fun cancelGetReviewPractice() {
        subscription?.unsubscribe()
    }
}
