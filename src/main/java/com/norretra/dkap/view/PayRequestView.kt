/*
 * Adds a second loading pair for the payment itself, apart from BaseView's; failure messages may
 * be null.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.GetMineListInfo

/**
 * The payment screens: the user's balance (mine info) and the result of a balance or points payment.
 */
interface PayRequestView : BaseView {
    fun getMineInfosSucc(getMineListInfo: GetMineListInfo)

    fun getMideInfosFaild(errorStr: String?)

    fun payRequestSucc()

    fun payRequestFaild(errorStr: String?)

    fun showPayLoading()

    fun hidePayLoading()
}
