/*
 * Runs two independent course-practice requests through one SaveCourseUserPracticeMode that
 * receives this presenter: saving a practice entry and loading the overview by course id. Each
 * request has its own success, failure and cancel methods, and only the save path shows and hides
 * the loading indicator.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.PractiseSaveDataInfo
import com.norretra.dkap.bean.SubmitPractiseSuccInfo
import com.norretra.dkap.model.SaveCourseUserPracticeMode
import com.norretra.dkap.view.SaveCourseUserPracticeView

class SaveCourseUserPracticePresenter(saveCourseUserPracticeView: SaveCourseUserPracticeView) {

    var saveCourseUserPracticeView: SaveCourseUserPracticeView = saveCourseUserPracticeView

    val saveCourseUserPracticeMode = SaveCourseUserPracticeMode()

    /**
     * practiceId, submitState, title and content reach the model unchanged and in this order, and
     * null values are not checked here.
     */
    fun saveCourseUserPractice(
        practiceId: String?,
        submitState: String?,
        title: String?,
        content: String?
    ) {
        saveCourseUserPracticeView.showLoading()
        saveCourseUserPracticeMode.saveCourseUserPractice(
            this,
            practiceId,
            submitState,
            title,
            content
        )
    }

    fun saveCourseUserPracticeSucc(submitPractiseSuccInfo: SubmitPractiseSuccInfo?) {
        saveCourseUserPracticeView.hideLoading()
        saveCourseUserPracticeView.onSubmitPractiseSucc(submitPractiseSuccInfo)
    }

    /**
     * Hides loading before reporting, so the view is not left in a loading state after a failed
     * save.
     */
    fun saveCourseUserPracticeFaild(errorString: String) {
        saveCourseUserPracticeView.hideLoading()
        saveCourseUserPracticeView.onSaveCourseUserPracticeFailed(errorString)
    }

    fun cancelSaveCourseUserPractice() {
        saveCourseUserPracticeMode.cancelRequestSaveCourseUserPractice()
    }

    fun getPracticeOverview(courseId: String?) {
        saveCourseUserPracticeMode.getPracticeOverview(this, courseId)
    }

    fun getPracticeOverviewSucc(practiseSaveDataInfo: PractiseSaveDataInfo?) {
        saveCourseUserPracticeView.onPracticeOverviewSucc(practiseSaveDataInfo)
    }

    fun getPracticeOverviewFaild(errorString: String) {
        saveCourseUserPracticeView.onPracticeOverviewFailed(errorString)
    }

    /**
     * Cancels only the overview request; a pending save is cancelled separately by
     * cancelSaveCourseUserPractice.
     */
    fun cancelGetPracticeOverview() {
        saveCourseUserPracticeMode.cancelRequestGetPracticeOverview()
    }

}
