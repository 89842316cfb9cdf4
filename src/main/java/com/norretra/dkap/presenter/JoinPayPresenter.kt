/*
 * Relays the join-and-pay screen's requests to a JoinPayModel, and relays the model's results back
 * to the JoinPayActivity. Each request passes both the activity and this presenter to the model.
 * The model reports back by calling the matching Succ, Err or Faild method here, and that method
 * forwards the result to the activity.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.JoinClassInfo
import com.norretra.dkap.bean.JoinVipInfo
import com.norretra.dkap.model.JoinPayModel
import com.norretra.dkap.ui.activity.JoinPayActivity

class JoinPayPresenter(var joinPayActivity: JoinPayActivity) {
    var joinPayModel: JoinPayModel = JoinPayModel()
    fun getVipUserInfo() {
        joinPayModel.getVipUserInfo(joinPayActivity, this)
    }

    fun getVipUserInfoSucc(data: JoinVipInfo) {
        joinPayActivity.getVipUserInfoSucc(data)
    }

    fun cancelRequest() {
        joinPayModel.cancelRequest()
    }

    /**
     * The four arguments are passed to onPayRequest unchanged, with fill_money last. The outcome
     * arrives through onPayRequestSucc or onPayRequestFaild.
     */
    fun pay(productId: String, productType: String, body: String, fill_money: String) {
        joinPayModel.onPayRequest(joinPayActivity, this, productId, productType, body, fill_money)
    }

    fun onPayRequestFaild(msg: String) {
        joinPayActivity.payVipErr(msg)
    }

    fun onPayRequestSucc() {
        joinPayActivity.payVipSucc()
    }

    fun joinClass() {
        joinPayModel.joinClass(joinPayActivity, this)
    }

    fun joinClassSucc(data: JoinClassInfo) {
        joinPayActivity.joinClassSucc(data)
    }

    fun joinClassErr(msg:String){
        joinPayActivity.joinClassErr(msg)
    }

}
