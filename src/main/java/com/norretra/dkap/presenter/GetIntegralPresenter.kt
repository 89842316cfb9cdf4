/*
 * Loads integral-history pages for one detail fragment: getIntegralList hands this presenter and
 * the paging strings to a model, and the success and error methods forward a list or message to
 * the fragment unchanged.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.GetIntegralHistoryInfo
import com.norretra.dkap.model.GetIntegralDetailHistoryModel
import com.norretra.dkap.ui.courseaudio.MyIntegralDetailFragment

public class GetIntegralPresenter constructor(var myIntegralDetailFragment: MyIntegralDetailFragment) {
    var getIntegralDetailHistoryModel: GetIntegralDetailHistoryModel = GetIntegralDetailHistoryModel()
    public fun getIntegralListSucc(datas: List<GetIntegralHistoryInfo>) {
        myIntegralDetailFragment.getIntegralListSucc(datas)
    }

    public fun getIntegralListErr(msg: String) {
        myIntegralDetailFragment.getIntegralListErr(msg)
    }

    fun getIntegralList(pageIndex: String, PageSzie: String) {
        getIntegralDetailHistoryModel.getIntegralList(this, pageIndex, PageSzie)
    }

    /**
     * Stops requests through the model created with this presenter.
     */
    fun cancelRequest() {
        getIntegralDetailHistoryModel.cancelRequest()
    }
}
