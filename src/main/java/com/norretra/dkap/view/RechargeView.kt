package com.norretra.dkap.view

import com.norretra.dkap.bean.WXorderInfos

/**
 * Success hands over WXorderInfos, and failure hands over only a message string.
 */
interface RechargeView:BaseView {
    /**
     * @param wXorderInfos 充值微信支付成功
     */
    fun onRechargeSucc(wXorderInfos: WXorderInfos)
    /**
     * @param errorString 充值微信支付失败
     */
    fun onRechargeFaild(errorString: String)
}
