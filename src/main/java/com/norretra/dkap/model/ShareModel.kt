/*
 * Sends a share request and a request for the points earned by sharing, reporting each result to a
 * SharePresenter. Each request has its own Subscription field, and cancelShare unsubscribes both
 * at once. Unlike the other models, this one only prints a synchronous throwable, so the presenter
 * gets no callback in that case.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.GetScoreInfo
import com.norretra.dkap.bean.ShareInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.SharePresenter
import kotlinx.coroutines.CancellationException
import rx.Subscription

/** model实例 */
class ShareModel {

    /**
     * Replaced on each share call, so only the latest share request can be cancelled.
     */
    var shareObservable: Subscription? = null

    /**
     * 分享
     */
    fun share(
        sharePresenter: SharePresenter,
        id: String?,
        type: String?
    ) {
        try {
            shareObservable = RetrofitHelper.apiService
                .share(
                    id,
                    type
                )
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<ShareInfo>() {
                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        sharePresenter.shareFaild(apiErrorInfo.message)
                    }

                    override fun success(data: ShareInfo) {
                        sharePresenter.shareSucc(data)
                    }

                })

        } catch (e: CancellationException) {
        } catch (e: Throwable) {
            // No presenter method is called here, so a caller waiting on shareSucc or shareFaild
            // hears nothing.
            e.printStackTrace()
        }
    }

    /**
     * 分享的获取积分
     */
    var shareScoreObservable: Subscription? = null
    /**
     * Independent of share, and it may run alongside a share request because it stores its
     * Subscription in shareScoreObservable.
     */
    fun shareScore(sharePresenter: SharePresenter, scoreRuleId: String?) {
        try {
            shareScoreObservable = RetrofitHelper.apiService
                .getShareScore(scoreRuleId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<GetScoreInfo>() {
                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        sharePresenter.shareScoreFaild(apiErrorInfo.message)
                    }

                    override fun success(data: GetScoreInfo) {
                        sharePresenter.shareScoreSucc(data)
                    }

                })

        } catch (e: CancellationException) {
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Either field may still be null if its request never started; the safe calls skip it.
     */
    fun cancelShare() {
        shareObservable?.unsubscribe()
        shareScoreObservable?.unsubscribe()
    }
}
