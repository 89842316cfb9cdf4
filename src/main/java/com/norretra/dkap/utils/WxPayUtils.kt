/*
 * Hands a server-built order to WeChat through its SDK: it registers the app id, fills a PayReq
 * from the given fields and sends it. The id is also kept in appId so WXPayEntryActivity can
 * create its own API for the reply.
 */
package com.norretra.dkap.utils

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付：把服务器生成的订单交给微信（WeChat SDK）。支付结果由 wxapi.WXPayEntryActivity 收到。
 */
object WxPayUtils {
    /** 最近一次订单的 appid，WXPayEntryActivity 用它读取微信的回调 */
    var appId: String? = null

    fun pay(appid: String?, packageValue: String?, noncestr: String?, timestamp: String?, partnerid: String?,
            prepayid: String?, paysign: String?, context: Context) {
        appId = appid
        val api = WXAPIFactory.createWXAPI(context, appid)
        api.registerApp(appid)
        val req = PayReq()
        req.appId = appid
        req.partnerId = partnerid
        req.prepayId = prepayid
        req.packageValue = packageValue
        req.nonceStr = noncestr
        req.timeStamp = timestamp
        req.sign = paysign
        api.sendReq(req)
    }
}
