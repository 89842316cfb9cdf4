/*
 * Defines the model contract for buying with balance (money) or points (payScore); the results go
 * to the PayRequestPresenter that is passed in.
 */
package com.norretra.dkap.model

import com.norretra.dkap.presenter.PayRequestPresenter

/** 支付model */
interface RequestPayMode {
    fun requestBalancePay(payRequestPresenter: PayRequestPresenter, productId: String?, productType: String?, body: String?, money: String?)

    fun requestIntegralPay(payRequestPresenter: PayRequestPresenter, productId: String?, productType: String?, body: String?, payScore: String?)

    fun cancelRequestPay()
}
