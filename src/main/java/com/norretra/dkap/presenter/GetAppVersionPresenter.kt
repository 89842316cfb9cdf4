/*
 * Relays an app-version lookup between a view and a model: getAppVersion passes this presenter to
 * the model, and the two callbacks forward the data or message to the view unchanged.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.GetAppVersion
import com.norretra.dkap.model.GetAppVersionModel
import com.norretra.dkap.view.GetAppVersionView

public class GetAppVersionPresenter constructor(var getAppVersionView: GetAppVersionView) {
    private var getAppVersionModel: GetAppVersionModel = GetAppVersionModel()
    public fun getAppVersion() {
        getAppVersionModel.getAppVersion(this)
    }

    fun getAppVersionSucc(data: GetAppVersion) {
        getAppVersionView.getAppVersionSucc(data)
    }

    fun getAppVersionErr(msg: String) {
        getAppVersionView.getAppVersionErr(msg)
    }

    /**
     * Cancels through the same model instance that getAppVersion used.
     */
    fun cancelRequest() {
        getAppVersionModel.cancelRequest()
    }
}
