/*
 * Requests one course's details from apiService.getCourseDetail and passes the result to the
 * presenter's OnCourseDetailListener. The callbacks run on the main thread through the IO-to-main
 * transformer. The Subscription is kept in getCourseDetailObservable so that
 * cancelCourseDetailRequest can stop delivery. Every error path ends in getCourseDetailFailed with
 * one fixed message, except a CancellationException, which is swallowed.
 */
package com.norretra.dkap.model


import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.CourseDetailInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.CourseDetailPresenter

import kotlinx.coroutines.CancellationException
import rx.Subscription

class CourseDetailModeImpl : CourseDetailModel {
    override fun getCourseDetail(onCourseDetailListener: CourseDetailPresenter.OnCourseDetailListener, courseId: String?) {
        try {
            // Replaces any earlier Subscription, so that earlier request can no longer be
            // cancelled through this object.
            getCourseDetailObservable = RetrofitHelper.apiService.getCourseDetail(courseId)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<CourseDetailInfo>() {
                        override fun success(data: CourseDetailInfo) {
                            onCourseDetailListener.getCourseDetailSucc(data)
                        }

                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            onCourseDetailListener.getCourseDetailFailed("网络连接失败，请稍候重试")
                        }
                    })
        } catch (e: CancellationException) {
        }catch (e: Throwable) {
            e.printStackTrace()
            onCourseDetailListener.getCourseDetailFailed("网络连接失败，请稍候重试")
        }

    }

    /**
     * Stays null until the first getCourseDetail call; the cancel method checks for that case.
     */
    var getCourseDetailObservable: Subscription? = null
    override fun cancelCourseDetailRequest() {
        if (getCourseDetailObservable != null) {
            getCourseDetailObservable!!.unsubscribe()
        }
    }
}
