/*
 * Sends a praise or unpraise to praise/save through RxSchedulers.ioToMain and keeps the Rx
 * subscription so that it can be unsubscribed later.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.EmpResponse
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import rx.Subscription

/**
 * 点赞/取消点赞
 */
class SavePraiseModel {
    private var savePraiseObservable: Subscription? = null

    fun savePraise(type: String?, contentId: String?, praiseStatus: String?) {
        // Each call overwrites the stored subscription, so cancelRequest unsubscribes only the
        // latest one, and earlier requests keep running.
        savePraiseObservable = RetrofitHelper.apiService.savePraise(type, contentId, praiseStatus)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<EmpResponse>() {
                    override fun success(data: EmpResponse) {
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                    }
                })
    }

    fun cancelRequest() {
        savePraiseObservable?.unsubscribe()
    }
}
