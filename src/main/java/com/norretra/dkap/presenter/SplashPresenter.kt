/*
 * Drives the splash screen's start request. onAppStart hands this presenter to SplashModel,
 * success and error are forwarded to SplashActivity, and onCancelRequest asks the model to cancel.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.model.SplashModel
import com.norretra.dkap.ui.activity.SplashActivity

/**
 * 启动页的p层
 */
class SplashPresenter(
        /**
         * 具体处理启动页内容的业务的Activity
         */
        var splashActivity: SplashActivity) {

    /**
     * 具体处理启动页内容的model（LAZY加载，防止不必要的内存空间申请）
     */
    private val splashModel: SplashModel by lazy { SplashModel() }

    /**
     * 业务处理开始
     */
    fun onAppStart() {
        // The first access to the lazy splashModel creates it.
        splashModel.getAppStart(this)
    }

    /**
     * 收到M层的网络访问应答成功的通知
     */
    fun getAppStartSucc() {
        splashActivity.getAppStartSucc()
    }

    /**
     * 收到M层的网络访问出现错误的通知
     */
    fun getAppStartErr(message: String) {
        splashActivity.getAppStartErr(message)
    }

    /**
     * 取消接口访问
     */
    fun onCancelRequest() {
        // If onAppStart never ran, this access creates the model just to cancel.
        splashModel.cancelRequest()
    }
}
