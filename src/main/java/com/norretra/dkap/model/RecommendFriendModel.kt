/*
 * Loads the poster list and passes it, or the server's error message, to RecommendFriendPresenter.
 * The Subscription is kept so that cancelRequest can unsubscribe it. Unlike the other models, this
 * request has no try/catch, so a throw while it is built reaches the caller.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.GetPosterListInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.RecommendFriendPresenter
import rx.Subscription

class RecommendFriendModel {
    private var getPosterObservable: Subscription? = null

    fun getPosterList(recommendFriendPresenter: RecommendFriendPresenter) {
        getPosterObservable = RetrofitHelper.apiService.getPosterList()
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<List<GetPosterListInfo>>() {
                    override fun success(data: List<GetPosterListInfo>) {
                        recommendFriendPresenter.getPosterListSucc(data)
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        recommendFriendPresenter.getPosterListErr(apiErrorInfo.message)
                    }
                })
    }

    fun cancelRequest() {
        // Has no effect before getPosterList runs, and only the most recent request is
        // unsubscribed.
        getPosterObservable?.unsubscribe()
    }

}
