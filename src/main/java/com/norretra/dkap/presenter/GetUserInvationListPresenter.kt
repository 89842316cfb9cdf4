/*
 * Connects InvatationListActivity to GetUserInvatationModel for the invitation list. Fetch and
 * cancel calls go to the model, and the list or the error text is passed straight to the activity.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.GetUserInvatationInfo
import com.norretra.dkap.model.GetUserInvatationModel
import com.norretra.dkap.ui.activity.InvatationListActivity

class GetUserInvationListPresenter(getInvationactivity: InvatationListActivity) {
    var getInvationactivity: InvatationListActivity = getInvationactivity
    private val getUserInvationModel = GetUserInvatationModel()
    fun cancelRequest() {
        getUserInvationModel.cancelRequest()
    }

    fun getUserInvation() {
        getUserInvationModel.getUserInvationList(this)
    }

    /**
     * The mutable list is passed by reference, so any change the activity makes is seen by every
     * other holder of it.
     */
    fun getUserInvationSucc(data: MutableList<GetUserInvatationInfo>) {
        getInvationactivity.showUserInvation(data)
    }

    fun getUserInvationErr(msg: String) {
        getInvationactivity.showUserInvationError(msg)
    }
}
