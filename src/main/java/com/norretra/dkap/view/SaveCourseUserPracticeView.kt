/*
 * Submitting a practice and loading its overview each get a success call with nullable data and a
 * failure call with a message.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.PractiseSaveDataInfo
import com.norretra.dkap.bean.SubmitPractiseSuccInfo

interface SaveCourseUserPracticeView : BaseView {
    fun onSubmitPractiseSucc(info: SubmitPractiseSuccInfo?)

    fun onSaveCourseUserPracticeFailed(errorString: String)

    fun onPracticeOverviewSucc(info: PractiseSaveDataInfo?)

    fun onPracticeOverviewFailed(errorString: String)
}
