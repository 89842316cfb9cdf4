/*
 * Loads a course's list from apiService.getCourseVideoList, running on the IO-to-main scheduler
 * chain, and passes the result to the presenter's OnAudioListListener. The returned Subscription
 * is kept in a field so that cancelCourseDetailAudioListRequest can unsubscribe it later. Both the
 * failure callback and any exception thrown while the chain is built end in getAudioListFailed
 * with the same fixed message. A CancellationException is caught and ignored.
 */
package com.norretra.dkap.model

import android.content.Context


import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.CourseAudioListInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.CourseDetailAudioListPre

import kotlinx.coroutines.CancellationException
import rx.Subscription

/**
 * 音频列表
 */
class CourseDetailAudioListModeImpl : CourseDetailAudioListMode {
    override fun getCourseDetailAudioList(courseDetailAudioList: CourseDetailAudioListPre.OnAudioListListener, mContext: Context, courseId: String?) {
        try {
            // Each call overwrites the stored Subscription, so only the most recent request can
            // still be cancelled.
            getCourseAudioListInfoObservable = RetrofitHelper.apiService.getCourseVideoList(courseId)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<CourseAudioListInfo>() {
                        override fun success(data: CourseAudioListInfo) {
                            courseDetailAudioList.getAudioListSucc(data)
                        }

                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            courseDetailAudioList.getAudioListFailed("网络连接失败，请稍候重试")
                        }
                    })
        } catch (e: CancellationException) {

        }catch (e: Throwable) {
            // Only exceptions thrown while the chain is being built reach this catch; errors that
            // arrive later go through ApiResponse.failure.
            e.printStackTrace()
            courseDetailAudioList.getAudioListFailed("网络连接失败，请稍候重试")

        }
    }

    var getCourseAudioListInfoObservable: Subscription? = null
    /**
     * Does nothing if no request has been started yet, because the field starts as null.
     */
    override fun cancelCourseDetailAudioListRequest() {
        if (getCourseAudioListInfoObservable != null) {
            getCourseAudioListInfoObservable!!.unsubscribe()
        }
    }
}
