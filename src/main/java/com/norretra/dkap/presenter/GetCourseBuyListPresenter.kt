/*
 * Fetches one page of purchased courses through GetCourseBuyListModel and hands the resulting list
 * or error message to PurchaseRecordActivity. Page number and size travel as strings, unchanged.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.GetCourseBuyListInfo
import com.norretra.dkap.model.GetCourseBuyListModel
import com.norretra.dkap.ui.activity.PurchaseRecordActivity

/**
 * 已购买课程的p层
 */
class GetCourseBuyListPresenter(var purchaseRecordActivity: PurchaseRecordActivity) {
    private val getCourseBuyListModel = GetCourseBuyListModel()

    fun getCourseBuyList(pageNo: String, pageSize: String) {
        getCourseBuyListModel.getCourseBuyList(this, pageNo, pageSize)
    }

    fun getCourseBuyListSucc(data: MutableList<GetCourseBuyListInfo>) {
        purchaseRecordActivity.getCourseBuyListSucc(data)
    }

    fun getCourseBuyListErr(msg: String) {
        purchaseRecordActivity.getCourseBuyListErr(msg)
    }

    /**
     * Cancellation is delegated entirely to the model; the presenter keeps no request state of its
     * own.
     */
    fun cancelRequest() {
        getCourseBuyListModel.canCelRequest()
    }
}
