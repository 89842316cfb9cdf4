/*
 * Runs two independent requests for CourseDetailNotePresenter. One fetches a course's practice
 * info, and the other fetches one page of users' practice entries. Each request stores its own
 * Subscription, and each has its own cancel method, so cancelling one leaves the other running.
 * Results are delivered on the main thread. Failure callbacks and exceptions thrown during setup
 * both report the same fixed message through the matching Faild method.
 */
package com.norretra.dkap.model


import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.CourseNoteInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.CourseDetailNotePresenter

import kotlinx.coroutines.CancellationException
import rx.Subscription

/**
 * 功能：
 * 1：获取练习信息列表
 */
class CourseDetailNoteMode {
    /**
     * Holds the Subscription from the latest getCoursePractice call; it is null until the first
     * call.
     */
    var getCoursePracticeObservable: Subscription? = null
    fun getCoursePractice(courseDetailNotePresenter: CourseDetailNotePresenter, courseId: String?) {
        try {
            getCoursePracticeObservable = RetrofitHelper.apiService.getCoursePractice(courseId)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<CourseNoteInfo>() {
                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            courseDetailNotePresenter.getCoursePracticeFaild("网络连接失败，请稍候重试")
                        }

                        override fun success(data: CourseNoteInfo) {
                            courseDetailNotePresenter.getCoursePracticeSucc(data)
                        }
                    })
        } catch (e: CancellationException) {
        }catch (e: Throwable) {
            e.printStackTrace()
            courseDetailNotePresenter.getCoursePracticeFaild("网络连接失败，请稍候重试")
        }

    }

    fun cancelGetCoursePractice() {
        if (getCoursePracticeObservable != null) {
            getCoursePracticeObservable!!.unsubscribe()
        }
    }

    var getPracticeDetailObservable: Subscription? = null
    /**
     * pageIndex and pageSize go to practiceDetail unchanged, including nulls. Any defaulting or
     * range checks happen outside this class.
     */
    fun getPracticeDetailList(courseDetailNotePresenter: CourseDetailNotePresenter, practiseId: String?, pageIndex: Int?, pageSize: Int?) {
        try {
            // Overwrites getPracticeDetailObservable, so loading another page drops the handle to
            // the previous page's request.
            getPracticeDetailObservable = RetrofitHelper.apiService.practiceDetail(practiseId, pageIndex, pageSize)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<List<CourseNoteInfo.CourseUserPracticeList>>() {
                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            courseDetailNotePresenter.getPracticeListFaild("网络连接失败，请稍候重试")
                        }

                        // The whole page arrives as one list and is handed over as is. An empty
                        // page still counts as a success.
                        override fun success(data: List<CourseNoteInfo.CourseUserPracticeList>) {
                            courseDetailNotePresenter.getPracticeListSucc(data)
                        }
                    })
        } catch (e: CancellationException) {

        }catch (e: Throwable) {
            e.printStackTrace()
            courseDetailNotePresenter.getPracticeListFaild("网络连接失败，请稍候重试")
        }

    }

    /**
     * Stops only the page request; a practice-info request started with getCoursePractice keeps
     * running.
     */
    fun cancelGetPracticeDetailList() {
        if (getPracticeDetailObservable != null) {
            getPracticeDetailObservable!!.unsubscribe()
        }
    }
}
