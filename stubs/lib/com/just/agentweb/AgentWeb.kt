/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb, served by no Maven registry here): only the members the
 * app calls (H5Activity), over a plain android.webkit.WebView put into the given parent, with a thin
 * progress bar of the given colour as the default indicator.
 */
package com.just.agentweb

import android.app.Activity
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

class AgentWeb private constructor(private val webView: WebView) {

    val urlLoader = IUrlLoader(webView)
    val webLifeCycle = WebLifeCycle(webView)

    /** Goes one page back in the web history; false when there is none. */
    fun back(): Boolean = webView.canGoBack().also { if (it) webView.goBack() }

    class IUrlLoader(private val webView: WebView) {
        fun loadUrl(url: String?) {
            if (url != null) webView.loadUrl(url)
        }
    }

    class WebLifeCycle(private val webView: WebView) {
        fun onPause() = webView.onPause()
        fun onResume() = webView.onResume()
        fun onDestroy() {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    class AgentBuilder(private val activity: Activity) {
        private var parent: ViewGroup? = null
        private var params: ViewGroup.LayoutParams? = null
        private var color = 0
        private var chromeClient: WebChromeClient? = null
        private var viewClient: WebViewClient? = null

        fun setAgentWebParent(parent: ViewGroup, params: ViewGroup.LayoutParams) = apply { this.parent = parent; this.params = params }
        fun useDefaultIndicator(color: Int) = apply { this.color = color }
        fun setWebChromeClient(client: WebChromeClient) = apply { chromeClient = client }
        fun setWebViewClient(client: WebViewClient) = apply { viewClient = client }

        fun createAgentWeb(): PreAgentWeb {
            val webView = WebView(activity)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            val indicator = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
                progressTintList = ColorStateList.valueOf(color)
                visibility = View.GONE
            }
            val layout = FrameLayout(activity)
            layout.addView(webView, FrameLayout.LayoutParams(-1, -1))
            layout.addView(indicator, FrameLayout.LayoutParams(-1, (3 * activity.resources.displayMetrics.density).toInt()))
            parent!!.addView(layout, params)
            // The app's client is set as given; AgentWeb wraps it in its own client, which also
            // hands links meant for other apps, such as tel: links, on to those apps.
            webView.webViewClient = viewClient ?: WebViewClient()
            // The indicator follows the progress; the app's client gets progress and title (all it overrides).
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    indicator.progress = newProgress
                    indicator.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                    chromeClient?.onProgressChanged(view, newProgress)
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    chromeClient?.onReceivedTitle(view, title)
                }
            }
            return PreAgentWeb(AgentWeb(webView))
        }
    }

    class PreAgentWeb(private val agentWeb: AgentWeb) {
        fun ready() = this
        fun go(url: String?): AgentWeb = agentWeb.apply { urlLoader.loadUrl(url) }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = AgentBuilder(activity)
    }
}
