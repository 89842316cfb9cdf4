/*
 * Connects the consumption-record screen to its model. getConsumption hands this presenter and the
 * query values to ConsumptionModel. The success and error methods forward a list or a message to
 * the activity. cancelRequest delegates to the model, which is created once in init.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.OrderInfo
import com.norretra.dkap.model.ConsumptionModel
import com.norretra.dkap.ui.activity.ConsumptionActivity

/**
 * 消费记录的p层
 *
 * @fileName ConsumptionPresenter
 */
class ConsumptionPresenter(
        /**
         * 消费记录页面
         */
        var consumptionActivity: ConsumptionActivity) {


    /**
     * 消费记录M层
     */
    var consumptionModel: ConsumptionModel

    init {
        consumptionModel = ConsumptionModel()
    }

    /**
     * 获得消费记录信息
     */
    fun getConsumption(pay_type: String, pageNo:String, pageSize:String) {
        // The pay type and paging values are passed through as strings, unchanged.
        consumptionModel.getConsumptionList(this,  pay_type, pageNo, pageSize)
    }

    /**
     * 收到M层的网络访问应答成功的通知
     */
    fun getConsumptionSucc(datas: List<OrderInfo>) {
        consumptionActivity.getConmptionSucc(datas)
    }

    /**
     * 收到M层的网络访问出现错误的通知
     */
    fun getConsumptionErr(msg: String) {
        consumptionActivity.getComptionErr(msg)
    }

    /**
     * 取消接口访问
     */
    fun cancelRequest() {
        consumptionModel.cancelRequest()
    }

}
