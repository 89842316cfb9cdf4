/*
 * Defines paged loading of a course's evaluations into a presenter, with string page arguments,
 * plus cancellation.
 */
package com.norretra.dkap.model

import com.norretra.dkap.presenter.CourseEvaluateListPresenter

interface CourseEvaluateListMode {
    fun getEvaluateList(courseEvaluateListListener: CourseEvaluateListPresenter, courseId: String?, pageNo: String?, pageSize: String?)
    fun cancelGetEvaluateList()
}
