/*
 * Hosts a web page in an AgentWeb view placed in the layout's web frame, with a back button and an
 * optional page title. Subclasses call loadUrl and adjust behaviour through the open hooks at the
 * end. Each URL the page navigates to is logged, passed to the subclass hook, then to
 * H5ProtocalHelp's global handler, before the default WebViewClient result is returned. The
 * AgentWeb is built on the first loadUrl and reused afterwards, and pause, resume and destroy are
 * passed to its web lifecycle once it exists.
 */
package com.norretra.dkap.ui.activity

import android.graphics.Color
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.just.agentweb.AgentWeb
import com.norretra.dkap.R
import com.norretra.dkap.help.H5ProtocalHelp
import com.norretra.dkap.loge
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.utils.StatusBarUtils

abstract class H5Activity : BaseActivity() {

    /**
     * Stays null until the first loadUrl; the lifecycle overrides and onBackPressed check for null
     * before using it.
     */
    var mAgentWeb: AgentWeb? = null
    //状态栏颜色是否修改成功
    var ischangeStatubarColorSucc = false

    private val mWebViewClient = object : WebViewClient() {

        // The order is fixed: log, subclass hook, global protocol handler, then the base class
        // result decides whether the WebView loads the URL itself.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            loge(url)
            mWebViewClient(view, url)
            H5ProtocalHelp.instance.globalProtocal(url, this@H5Activity)
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private val mWebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            mWebChromeClient(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The title is written only when the layout has tv_webTitle and userWebTitle() returns
            // true; otherwise it is ignored.
            val webTitle = findViewById<TextView>(R.id.tv_webTitle)
            if (webTitle != null) {
                if (userWebTitle()) {
                    webTitle.text = title
                }

            }
        }
    }

    override fun setLayoutId() = R.layout.activity_h5


    override fun initView() {
        // Records whether StatusBarUtils reported success, so subclasses can read the flag later.
        ischangeStatubarColorSucc = StatusBarUtils.changeStatusBarColor(window)
        findViewById<ImageButton>(R.id.ib_back).setOnClickListener { finish() }
    }

    override fun cancelRequest() {
    }

    fun loadUrl(url: String?) {
        // The first call builds AgentWeb with the progress indicator and both clients and
        // navigates at once. Later calls reuse its urlLoader, so the same clients stay attached.
        if (mAgentWeb == null) {
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(findViewById<FrameLayout>(R.id.frame_layout_webview), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator(Color.parseColor("#D7AB6F"))
                    .setWebChromeClient(mWebChromeClient)
                    .setWebViewClient(mWebViewClient)
                    .createAgentWeb()
                    .ready()
                    .go(url)
        } else {
            mAgentWeb?.urlLoader?.loadUrl(url)
        }
        loge(url)
    }


    override fun onBackPressed() {
        if (webGoBackEnable()) {
            // Back first tries the web history. The activity closes only when no AgentWeb exists
            // yet or back() returns false.
            if (mAgentWeb == null || mAgentWeb?.back() == false) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        // Each lifecycle override forwards to the web lifecycle before calling super.
        if (mAgentWeb != null) {
            mAgentWeb!!.webLifeCycle.onPause()
        }
        super.onPause()

    }

    override fun onResume() {
        if (mAgentWeb != null) {
            mAgentWeb!!.webLifeCycle.onResume()
        }
        super.onResume()
    }


    override fun onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb!!.webLifeCycle.onDestroy()
        }
        super.onDestroy()


    }

    /**
     * Web TItle是否显示在Web Activity的ToolBar上,来自己的逻辑处理
     */
    open fun userWebTitle(): Boolean {
        return true
    }

    /**
     * Web 是否可以返回
     */
    open fun webGoBackEnable(): Boolean {
        return true
    }

    /**
     * 页面加载新的url时回调
     */
    open fun mWebViewClient(view: WebView?, url: String?) {

    }

    /**
     * 页面加载进度变化时回调
     */
    open fun mWebChromeClient(view: WebView?, newProgress: Int) {

    }



}
