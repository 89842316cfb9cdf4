/*
 * WeChat opens this activity with its reply. handleIntent parses the intent and calls onResp, both
 * at creation and when a new intent reaches a running instance. Only a successful pay response is
 * broadcast locally, and the activity finishes after any response.
 */
package com.norretra.dkap.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import com.norretra.dkap.utils.WxPayUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat delivers the pay result to this exact class name under the wxapi package. A paid order is
 * announced to the waiting screens (RechargeActivity, JoinPayActivity) as WX_PAY_SUCC_INTENT_ACTION.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Created on first use with the app id saved by WxPayUtils.pay; if no pay call has run in this
     * process, that id is null.
     */
    private val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(this, WxPayUtils.appId) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the reply being handled.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Cancelled or failed payments send nothing, so the waiting screens hear only of success.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("WX_PAY_SUCC_INTENT_ACTION"))
        }
        finish()
    }
}
