package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.MinePractiseInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.GetMyPracticePresenter
import kotlinx.coroutines.CancellationException
import rx.Subscription

class GetMyPracticeMode {
    private var subscription: Subscription? = null

    /**
     * A null pageIndex or pageSize is forwarded to getMyPractice as it is.
     */
    fun getMyPractice(getMyPracticePresenter: GetMyPracticePresenter, pageIndex: Int?, pageSize: String?) {
        // These catches see only exceptions thrown while the request is built or subscribed. A
        // cancellation is dropped with no presenter callback. Its catch must stay ahead of the
        // Throwable one, which would otherwise take it.
        try {
            subscription = RetrofitHelper.apiService
                    .getMyPractice(pageIndex, pageSize)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<List<MinePractiseInfo>>() {
                        override fun success(data: List<MinePractiseInfo>) {
                            getMyPracticePresenter.getMyPracticeSucc(data)
                        }

                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            getMyPracticePresenter.getMyPracticeFaild(apiErrorInfo.message)
                        }
                    })
        } catch (ignored: CancellationException) {
        } catch (e: Throwable) {
            // subscription keeps its previous value here because the assignment never completed.
            e.printStackTrace()
            getMyPracticePresenter.getMyPracticeFaild("网络连接失败，请稍候重试")
        }

    }

    /**
     * Cancels only the latest request and does nothing if none was started.
     */
    fun cancelGetMyPractice() {
        subscription?.unsubscribe()
    }
}
