/*
 * Runs two course-practice requests, one saving a user's practice and one fetching the practice
 * overview for a course, and hands each result to a SaveCourseUserPracticePresenter. Each request
 * keeps its own Subscription field and its own cancel method, so cancelling one leaves the other
 * running. Both follow the same pattern: the service call is composed with RxSchedulers.ioToMain,
 * and the ApiResponse callbacks forward either the parsed data or apiErrorInfo.message. A
 * synchronous throwable other than a cancellation becomes a failure with a fixed message.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.PractiseSaveDataInfo
import com.norretra.dkap.bean.SubmitPractiseSuccInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.SaveCourseUserPracticePresenter
import kotlinx.coroutines.CancellationException
import rx.Subscription

/** model实例 */
class SaveCourseUserPracticeMode {

    /**
     * Set on every save call. A new save replaces the reference, so
     * cancelRequestSaveCourseUserPractice stops only the latest one.
     */
    var saveCourseUserPracticeObservable: Subscription? = null

    /**
     * 保存课程学习
     */
    fun saveCourseUserPractice(
        saveCourseUserPracticePresenter: SaveCourseUserPracticePresenter,
        practiceId: String?,
        submitState: String?,
        title: String?,
        content: String?
    ) {
        // Synchronous exceptions from building or subscribing are caught below; a cancellation gets
        // no presenter callback, any other throwable reports a fixed message.
        try {
            saveCourseUserPracticeObservable = RetrofitHelper.apiService
                .saveCourseUserPractice(
                    practiceId,
                    submitState, title, content
                )
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<SubmitPractiseSuccInfo>() {
                    override fun success(data: SubmitPractiseSuccInfo) {
                        // Unlike the payment model, this passes the parsed SubmitPractiseSuccInfo
                        // through to the presenter.
                        saveCourseUserPracticePresenter.saveCourseUserPracticeSucc(data)
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        saveCourseUserPracticePresenter.saveCourseUserPracticeFaild(apiErrorInfo.message)
                    }
                })


        } catch (e: CancellationException) {
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            saveCourseUserPracticePresenter.saveCourseUserPracticeFaild("网络连接失败，请稍候重试")
        }
    }

    /**
     * A null field means no save has been started, and the call is then a no-op.
     */
    fun cancelRequestSaveCourseUserPractice() {
        saveCourseUserPracticeObservable?.unsubscribe()
    }

    /**
     * 获取所有的作业
     */
    var getPracticeOverviewObservable: Subscription? = null
    fun getPracticeOverview(
        saveCourseUserPracticePresenter: SaveCourseUserPracticePresenter,
        courseId: String?
    ) {

        try {

            // Same error handling as saveCourseUserPractice, but failures go to
            // getPracticeOverviewFaild.
            getPracticeOverviewObservable = RetrofitHelper.apiService
                .getPracticeOverview(courseId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<PractiseSaveDataInfo>() {

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        saveCourseUserPracticePresenter.getPracticeOverviewFaild(apiErrorInfo.message)
                    }

                    override fun success(data: PractiseSaveDataInfo) {
                        saveCourseUserPracticePresenter.getPracticeOverviewSucc(data)
                    }

                })

        } catch (e: CancellationException) {
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            saveCourseUserPracticePresenter.getPracticeOverviewFaild("网络连接失败，请稍候重试")
        }
    }

    /**
     * Touches only the overview request; an in-flight save is unaffected.
     */
    fun cancelRequestGetPracticeOverview() {
        getPracticeOverviewObservable?.unsubscribe()
    }

}
