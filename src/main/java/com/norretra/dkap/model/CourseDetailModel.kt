/*
 * Sets out how a course's details are loaded into a presenter listener and how that load is
 * cancelled.
 */
package com.norretra.dkap.model

import com.norretra.dkap.presenter.CourseDetailPresenter

interface CourseDetailModel {
    /**
     * 获取课程详情
     */
    fun getCourseDetail(onCourseDetailListener: CourseDetailPresenter.OnCourseDetailListener, courseId: String?)
    fun cancelCourseDetailRequest()
}
