/*
 * Callbacks for course detail: success gets the detail info, and failure gets an error message.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.CourseDetailInfo

interface CourseDetailView:BaseView {
    fun getCourseDetailSucc(result: CourseDetailInfo)
    fun getCourseDetailFailed(errorMessage: String)

}
