/*
 * Requests the area list and submits a chosen area through RetrofitHelper.apiService, running each
 * call through RxSchedulers.ioToMain() and handing results to a JoinGradePresenter through the two
 * nested callback classes. Each request keeps its Subscription in its own field, and cancelRequest
 * unsubscribes both.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.GetAreaListInfo
import com.norretra.dkap.bean.SureClassInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.JoinGradePresenter
import rx.Subscription

/**
 * @description 用户操作model
 */
class JoinGradeModel{
    var joinGradeObservable: Subscription? = null
    var sureClassObservable: Subscription? = null

    fun getAreaList(joinGradePresenter: JoinGradePresenter){
        joinGradeObservable = RetrofitHelper.apiService.getAreaList()
                .compose(RxSchedulers.ioToMain())
                .subscribe(GetAreaListCallback(joinGradePresenter))
    }

    /**
     * Either field is still null if its request never ran; the ?. calls then skip it, so this can
     * be called at any time.
     */
    fun cancelRequest(){
        joinGradeObservable?.unsubscribe()

        sureClassObservable?.unsubscribe()
    }

    fun sureClass(area: String, joinGradePresenter: JoinGradePresenter){
        sureClassObservable = RetrofitHelper.apiService.sureClass(area)
                .compose(RxSchedulers.ioToMain())
                .subscribe(SureClassCallback(joinGradePresenter))
    }

    /**
     * Passes the list on success and only the error message on failure, so the presenter never
     * sees the full ApiErrorInfo.
     */
    class GetAreaListCallback(private val joinGradePresenter: JoinGradePresenter) : ApiResponse<List<GetAreaListInfo>>() {
        override fun success(data: List<GetAreaListInfo>) {
            joinGradePresenter.getAreaListSucc(data)
        }
        override fun failure(apiErrorInfo: ApiErrorInfo) {
            joinGradePresenter.getAreaListErr(apiErrorInfo.message)
        }
    }
    class SureClassCallback(private val joinGradePresenter: JoinGradePresenter) : ApiResponse<SureClassInfo>() {
        override fun success(data: SureClassInfo) {
            joinGradePresenter.sureClassSucc(data)
        }
        override fun failure(apiErrorInfo: ApiErrorInfo) {
            joinGradePresenter.sureClassErr(apiErrorInfo.message)
        }

    }
}
