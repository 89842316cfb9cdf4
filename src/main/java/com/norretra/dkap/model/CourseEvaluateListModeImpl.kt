/*
 * Loads one page of a course's comments through the shared Retrofit API service and reports the
 * result to the presenter passed in, running the request on the IO scheduler with callbacks on the
 * main thread via RxSchedulers.ioToMain. The Subscription is kept in a field so
 * cancelGetEvaluateList can stop the pending request.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.CourseCommentListInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.CourseEvaluateListPresenter
import kotlinx.coroutines.CancellationException
import rx.Subscription

class CourseEvaluateListModeImpl : CourseEvaluateListMode {

    /**
     * Holds only the latest request; each new getEvaluateList call replaces it, so cancelling
     * reaches only that one.
     */
    var getEvaluateListObservable: Subscription? = null

    override fun getEvaluateList(
            courseEvaluateListListener: CourseEvaluateListPresenter,
            courseId: String?,
            pageNo: String?,
            pageSize: String?
    ) {
        try {
            getEvaluateListObservable = RetrofitHelper.apiService
                    .getCourseCommentList(courseId, pageNo, pageSize)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<CourseCommentListInfo>() {
                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            courseEvaluateListListener.getEvaluateListFaild(apiErrorInfo.message)
                        }

                        override fun success(data: CourseCommentListInfo) {
                            courseEvaluateListListener.getEvaluateListSucc(data)
                        }
                    })
        } catch (e: CancellationException) {
        } catch (e: Throwable) {
            // Errors thrown while building or subscribing reach the presenter as a fixed
            // network-failure message rather than propagating to the caller.
            e.printStackTrace()
            courseEvaluateListListener.getEvaluateListFaild("网络连接失败，请稍候重试")
        }

    }

    override fun cancelGetEvaluateList() {
        getEvaluateListObservable?.unsubscribe()
    }
}
