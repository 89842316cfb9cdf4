/*
 * Relays class-joining requests for JoinGradeActivity: the model loads the area list or confirms a
 * class, calls this presenter back, and each success or error is forwarded to the activity.
 */
package com.norretra.dkap.presenter

import android.content.Context
import com.norretra.dkap.bean.GetAreaListInfo
import com.norretra.dkap.bean.SureClassInfo
import com.norretra.dkap.model.JoinGradeModel
import com.norretra.dkap.ui.activity.JoinGradeActivity

class JoinGradePresenter(var context: Context, var joinGradeActivity: JoinGradeActivity) {
    var joinGradeModel = JoinGradeModel()

    fun cancelRequest(){
        joinGradeModel.cancelRequest()
    }

    fun getAreaList() {
        joinGradeModel.getAreaList(this)
    }

    fun getAreaListErr(msg: String) {
        joinGradeActivity.getAreaListErr(msg)
    }

    fun getAreaListSucc(data: List<GetAreaListInfo>) {
        joinGradeActivity.getAreaListSucc(data)
    }

    /**
     * The chosen area goes to the model unchanged, with this presenter as the callback target.
     */
    fun sureClass(area: String) {
        joinGradeModel.sureClass(area, this)
    }

    fun sureClassSucc(data: SureClassInfo) {
        joinGradeActivity.sureClassSucc(data)
    }

    fun sureClassErr(msg: String) {
        joinGradeActivity.sureClassErr(msg)
    }

}
