/*
 * Fetches one page of the courses the user has bought and hands the
 * MutableList<GetCourseBuyListInfo> to getCourseBuyListSucc, or hands the error message to
 * getCourseBuyListErr. The Subscription is kept in a field so that canCelRequest can unsubscribe
 * it. There is no try/catch here, so an exception thrown while building the request goes back to
 * the caller.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.GetCourseBuyListInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.GetCourseBuyListPresenter
import rx.Subscription

/**
 * 获取已购买课程列表model
 */
class GetCourseBuyListModel {

    private var getCourseBuyListObservable: Subscription? = null

    /**
     * 获取已购买课程列表
     */
    fun getCourseBuyList(getCourseBuyListPresenter: GetCourseBuyListPresenter, pageNo: String, pageSize: String){
        getCourseBuyListObservable = RetrofitHelper.apiService.getCourseBuyList(pageNo, pageSize)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<MutableList<GetCourseBuyListInfo>>() {
                    override fun success(data: MutableList<GetCourseBuyListInfo>) {
                        getCourseBuyListPresenter.getCourseBuyListSucc(data)
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        getCourseBuyListPresenter.getCourseBuyListErr(apiErrorInfo.message)
                    }
                })
    }

    /**
     * 取消获取课程
     */
    fun canCelRequest(){
        // Does nothing if getCourseBuyList has not run yet.
        getCourseBuyListObservable?.unsubscribe()
    }
}
