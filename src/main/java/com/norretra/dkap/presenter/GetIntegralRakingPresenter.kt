/*
 * Requests an integral ranking for a ranking fragment without paging: getIntegralList gives this
 * presenter to a model, and the success and error methods forward the ranking list or a message to
 * the fragment.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.GetIntegralRakingInfo
import com.norretra.dkap.model.GetIntegralRakingModel
import com.norretra.dkap.ui.courseaudio.MyIntegralRakingFragment

public class GetIntegralRakingPresenter constructor(var getIntegralRakingFragment: MyIntegralRakingFragment) {
    var getIntegralRakingModel: GetIntegralRakingModel = GetIntegralRakingModel()
    public fun getIntegralList() {
        getIntegralRakingModel.getIntegralList(this)
    }

    /**
     * Delegates to the same model instance that getIntegralList uses.
     */
    public fun cancelRequest() {
        getIntegralRakingModel.cancelRequest()
    }

    public fun getIntegralListSucc(datas: List<GetIntegralRakingInfo>) {
        getIntegralRakingFragment.getIntegralListSucc(datas)
    }

    public fun getIntegralListErr(msg: String) {
        getIntegralRakingFragment.getIntegralListErr(msg)
    }
}
