/*
 * Relays the integral-task request for MyIntegralTaskFragment: the model receives this presenter
 * and reports back through getIntegralTaskSucc or getIntegralTaskErr, which forward straight to
 * the fragment.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.GetIntegralInfo
import com.norretra.dkap.model.IntegralTaskModel
import com.norretra.dkap.ui.courseaudio.MyIntegralTaskFragment

class IntegralTaskPresenter(var myIntegralTaskFragment: MyIntegralTaskFragment) {
    /**
     * Each presenter owns one model, which cancelRequest targets.
     */
    private var integralModel = IntegralTaskModel()

    fun getIntegralTask() {
        integralModel.getIntegralTask(this)
    }

    fun getIntegralTaskSucc(data: GetIntegralInfo) {
        myIntegralTaskFragment.getIntegralTaskSucc(data)
    }

    fun getIntegralTaskErr(msg: String) {
        myIntegralTaskFragment.getIntegralTaskErr(msg)
    }

    fun cancelRequest() {
        integralModel.cancelRequest()
    }


}
