/*
 * Sends the user's learning progress to the server for a course and its audio or video item. It
 * tells UserLearnRecordPresenter only whether this worked, because the reply body and error
 * message are dropped. Any of the three ids may be null and is passed to userLearnRecord
 * unchanged.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.EmpResponse
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.UserLearnRecordPresenter
import rx.Subscription

class UserLearnRecordModel {
    private var upUserLearnRecordObservable: Subscription? = null
    /**
     * 更新用户学习记录
     */
    fun upUserLearnRecord(userLearnRecordPresenter: UserLearnRecordPresenter, courseId:String?,audioId:String?,videoId:String?) {
        upUserLearnRecordObservable = RetrofitHelper
                .apiService
                .userLearnRecord(courseId,audioId,videoId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<EmpResponse>() {
                    override fun success(data: EmpResponse) {
                        userLearnRecordPresenter.upUserLearnRecordSucc()
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        userLearnRecordPresenter.upUserLearnRecordErr()
                    }

                })
    }
    /**
     * Cancels only the most recent upUserLearnRecord request, since each call overwrites the
     * field. It does nothing before the first call because the field starts null.
     */
    fun canCelRequest() {
        upUserLearnRecordObservable?.unsubscribe()
    }
}
