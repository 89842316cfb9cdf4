/*
 * Declares the callback contract for a course detail presenter: one request method and its success
 * and failure replies.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.CourseDetailInfo

interface CourseDetailPresenter {
    /**
     * 课程详情
     */
    interface OnCourseDetailListener {
        fun getCourseDetail(courseId: String?)
        fun getCourseDetailSucc(result: CourseDetailInfo)
        fun getCourseDetailFailed(errorMessage: String)
    }
}
