/*
 * Adds to the loading contract the note details, a general error, and a separate success and
 * failure for the paged practice answers.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.CourseNoteInfo

/**
 * 课程详情-练习页：练习信息和分页的练习答案列表
 */
interface CourseDetailNoteView : BaseView {
    fun showCourseNote(courseNoteInfo: CourseNoteInfo?)
    fun showError(errorMessage: String)
    fun showPracticeList(courseUserPracticeList: List<CourseNoteInfo.CourseUserPracticeList>?)
    fun showPracticeListFailed()
}
