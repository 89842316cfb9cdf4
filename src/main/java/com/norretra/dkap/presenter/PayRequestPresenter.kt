/*
 * Declares the payment flow. Balance and points payments each take product id, type, description
 * and an amount, and each has its own success and failure callbacks.
 */
package com.norretra.dkap.presenter

/** 支付的p层：余额查询、余额支付、积分支付 */
interface PayRequestPresenter {
    fun getMineList()

    fun onBalancePayRequest(productId: String?, productType: String?, body: String?, money: String?)

    fun requestBalancePaySucc()

    fun requestBalancePayFaild(msg: String?)

    fun onIntegralPayRequest(productId: String?, productType: String?, body: String?, payScore: String?)

    fun requestIntegralPaySucc()

    fun requestIntegralPayFaild(msg: String?)
}
