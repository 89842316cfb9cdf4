/*
 * Callbacks for the course audio list: success gets the list info, and failure gets an error
 * message.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.CourseAudioListInfo

interface CourseDetailAudioListView:BaseView {
    fun getCourseAudioListSucc(result: CourseAudioListInfo)
    fun getCourseAudioListFaild(errorMessage: String)
}
