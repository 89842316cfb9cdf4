/*
 * Drives a payment screen and acts as the listener for two models. It loads the user's mine info
 * through a MineModelImpl and submits balance or integral payments through a RequestPayModeImpl.
 * Each request is sent to its model first and then shows a loading indicator. Each callback
 * updates the view first and then hides that indicator. Mine info uses showLoading and
 * hideLoading, while payments use the separate showPayLoading and hidePayLoading pair.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.GetMineListInfo
import com.norretra.dkap.model.MineModel
import com.norretra.dkap.model.MineModelImpl
import com.norretra.dkap.model.RequestPayMode
import com.norretra.dkap.model.RequestPayModeImpl
import com.norretra.dkap.view.PayRequestView

class PayRequestPresenterImpl(var payRequestView: PayRequestView): MinePresenter.onMineListListenter, PayRequestPresenter {


    /**
     * One RequestPayModeImpl serves both balance and integral payments.
     */
    private val payMode: RequestPayMode = RequestPayModeImpl()

    private val mineModel: MineModel = MineModelImpl()


    override fun getMineList() {
        mineModel.requestMineInfos(this)
        payRequestView.showLoading()
    }

    override fun getMineListSucc(result: GetMineListInfo) {
        payRequestView.getMineInfosSucc(result)
        payRequestView.hideLoading()
    }

    override fun getMineListErr(errMsg: String) {
        payRequestView.getMideInfosFaild(errMsg)
        payRequestView.hideLoading()
    }

    /**
     * Balance and integral payments report through the same payRequestSucc and payRequestFaild view calls. The
     * view cannot tell which kind finished.
     */
    override fun onBalancePayRequest(productId: String?, productType: String?, body: String?, money: String?) {
        payMode.requestBalancePay(this, productId, productType, body, money)
        payRequestView.showPayLoading()
    }

    override fun requestBalancePaySucc() {
        payRequestView.payRequestSucc()
        payRequestView.hidePayLoading()

    }

    override fun requestBalancePayFaild(msg: String?) {
        payRequestView.payRequestFaild(msg)
        payRequestView.hidePayLoading()
    }

    /**
     * payScore takes the place that money has in the balance path and is passed to
     * requestIntegralPay unchanged.
     */
    override fun onIntegralPayRequest(productId: String?, productType: String?, body: String?, payScore: String?) {
        payMode.requestIntegralPay(this, productId, productType, body, payScore)
        payRequestView.showPayLoading()
    }

    override fun requestIntegralPaySucc() {
        payRequestView.payRequestSucc()
        payRequestView.hidePayLoading()
    }

    override fun requestIntegralPayFaild(msg: String?) {
        payRequestView.payRequestFaild(msg)
        payRequestView.hidePayLoading()
    }

    /**
     * Cancels both the pay model and the mine model, so one call covers payment and mine-info
     * requests alike. No loading indicator is hidden here.
     */
    fun cancelRequest(){
        payMode.cancelRequestPay()
        mineModel.cancelRequest()
    }
}
