/*
 * Contract for loading a course's audio list through an OnAudioListListener and cancelling it;
 * courseId may be null.
 */
package com.norretra.dkap.model

import android.content.Context
import com.norretra.dkap.presenter.CourseDetailAudioListPre

interface CourseDetailAudioListMode {

    fun getCourseDetailAudioList(courseDetailAudioList: CourseDetailAudioListPre.OnAudioListListener,mContext: Context,courseId:String?)

    fun cancelCourseDetailAudioListRequest()
}
