/*
 * Empty subclass inheriting all WeChat callback handling from Umeng's WXCallbackActivity.
 */
package com.norretra.dkap.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {
}
