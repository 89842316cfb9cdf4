/*
 * Uploads a user's learning record for a course, audio or video through UserLearnRecordModel and
 * reports the outcome to a UserLearnRecordView. upUserLearnRecord passes this presenter and the
 * three ids to the model. The success and error methods call the view with no arguments, and
 * canCelRequest delegates to the model.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.model.UserLearnRecordModel
import com.norretra.dkap.view.UserLearnRecordView

/**
 * 用户学习记录上传的p层
 *
 * @fileName UserLearnRecordPresenter
 */
class UserLearnRecordPresenter(
        /**
         * 用户学习记录的View
         */
        var userLreanRecordview: UserLearnRecordView) {

    /**
     * 具体处理用户学习记录上传内容的model
     */
    private var userLearnRecordModel: UserLearnRecordModel = UserLearnRecordModel()

    /**
     * 收到M层的网络访问应答成功的通知
     */
    fun upUserLearnRecordSucc() {
        userLreanRecordview.upUserLearnRecordSucc()
    }

    /**
     * 收到M层的网络访问出现错误的通知
     */
    fun upUserLearnRecordErr() {
        // No error detail reaches the view.
        userLreanRecordview.upUserLearnRecordErr()
    }

    /**
     *用户学习记录上传
     * @param courseId
     * @param audioId
     * @param videoId
     */
    fun upUserLearnRecord(courseId: String?,
                          audioId: String?,
                          videoId: String?) {
        // All three ids are nullable and are passed on without any check here.
        userLearnRecordModel.upUserLearnRecord(this, courseId, audioId, videoId)
    }

    /**
     * 取消接口访问
     */
    fun canCelRequest() {
        userLearnRecordModel.canCelRequest()
    }
}
