/*
 * Fetches course detail through CourseDetailModeImpl and forwards the outcome to CourseDetailView.
 * getCourseDetail shows loading and passes this object to the model as listener. The model replies
 * through getCourseDetailSucc or getCourseDetailFailed, and both hide loading before handing over
 * the result.
 */
package com.norretra.dkap.presenter

import android.content.Context
import com.norretra.dkap.bean.CourseDetailInfo
import com.norretra.dkap.model.CourseDetailModel
import com.norretra.dkap.model.CourseDetailModeImpl
import com.norretra.dkap.view.CourseDetailView

/**
 * 课程详情的presenter
 */
class CourseDetailPresenterImpl(private val courseDetailView: CourseDetailView, var context: Context) : CourseDetailPresenter.OnCourseDetailListener {

    private val courseDetailMode: CourseDetailModel = CourseDetailModeImpl()

    override fun getCourseDetail(courseId: String?) {
        courseDetailView.showLoading()
        courseDetailMode.getCourseDetail(this, courseId)
    }

    /**
     * 课程详情请求成功
     */
    override fun getCourseDetailSucc(result: CourseDetailInfo) {
        courseDetailView.hideLoading()
        courseDetailView.getCourseDetailSucc(result)
    }

    /**
     * 课程详情请求失败
     */
    override fun getCourseDetailFailed(errorMessage: String) {
        courseDetailView.hideLoading()
        courseDetailView.getCourseDetailFailed(errorMessage)
    }

    /**
     * 取消请求
     */
    fun cancelRequest() {
        // Delegates cancellation to the model; nothing is sent to the view here.
        courseDetailMode.cancelCourseDetailRequest()
    }

}
