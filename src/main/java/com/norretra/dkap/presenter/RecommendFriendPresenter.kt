/*
 * Fetches the poster list through a RecommendFriendModel that receives this presenter, and
 * forwards the list or an error message to the activity.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.GetPosterListInfo
import com.norretra.dkap.model.RecommendFriendModel
import com.norretra.dkap.ui.activity.RecommendFriendActivity

class RecommendFriendPresenter(recommendFriendActivity: RecommendFriendActivity) {

    var recommendFriendActivity: RecommendFriendActivity = recommendFriendActivity

    private var recommendFriendModel: RecommendFriendModel = RecommendFriendModel()

    fun getPosterList(){
        recommendFriendModel.getPosterList(this)
    }

    fun getPosterListSucc(data: List<GetPosterListInfo>){
        recommendFriendActivity.getPosterListSucc(data)
    }

    fun getPosterListErr(msg: String){
        recommendFriendActivity.getPosterListErr(msg)
    }

    /**
     * This presenter has no loading state, so cancelling needs no view cleanup, unlike the
     * recharge and share presenters.
     */
    fun cancelRequest(){
        recommendFriendModel.cancelRequest()
    }
}
