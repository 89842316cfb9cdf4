/*
 * Links MyBalanceActivity to GetUserBalanceModel: the activity starts a balance fetch, and the
 * result callbacks forward the data or message straight to the activity, with no loading handling.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.GetUserBalanceInfo
import com.norretra.dkap.model.GetUserBalanceModel
import com.norretra.dkap.ui.activity.MyBalanceActivity

class GetUserBalancePresenter(myBalanceActivity:MyBalanceActivity){
    var myBalanceActivity: MyBalanceActivity = myBalanceActivity

    /**
     * Built on first use, so a cancelRequest before any fetch still creates the model.
     */
    private val getUserBalanceModel: GetUserBalanceModel by lazy {
        GetUserBalanceModel()
    }

    fun getUserBalance(){
        getUserBalanceModel.getUserBalance(this)
    }

    fun getUserBalanceSucc(data: GetUserBalanceInfo) {
        myBalanceActivity.showUserBalance(data)
    }

    fun getUserBalanceErr(message: String) {
        myBalanceActivity.showUserBalanceError(message)
    }

    fun cancelRequest() {
        getUserBalanceModel.cancelRequest()
    }
}
