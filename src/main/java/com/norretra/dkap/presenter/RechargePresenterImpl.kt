/*
 * Starts a recharge order request through RechargeMode while the view shows a loading state, then
 * hides that state before passing either the WXorderInfos result or an error text to the view.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.WXorderInfos
import com.norretra.dkap.model.RechargeMode
import com.norretra.dkap.view.RechargeView

class RechargePresenterImpl(rechargeView: RechargeView) {

    var rechargeView: RechargeView = rechargeView

    val rechargeMode = RechargeMode()

    fun onRecharge(produceId: String?, produceType: String?, fullMoney: String?, body: String?){
        rechargeView.showLoading()
        rechargeMode.getRechargeInfos(this, produceId, produceType, fullMoney, body)
    }

    fun onRechargeSucc(wXorderInfos: WXorderInfos){
        rechargeView.hideLoading()
        rechargeView.onRechargeSucc(wXorderInfos)
    }

    fun onRechargeFaild(errStr: String){
        rechargeView.hideLoading()
        rechargeView.onRechargeFaild(errStr)
    }

    /**
     * Cancels through the model without hiding the loading indicator.
     */
    fun cancelRequestPay(){
        rechargeMode.cancelRequestPay()
    }
}
