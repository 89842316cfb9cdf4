/*
 * Shows a page in the H5Activity base, configured entirely by intent extras. start writes these
 * extras under the URL, TITLE and FLAG keys, and initData reads them back. The fixed title is set
 * in initView before request loads the url. userWebTitle reports the flag to the base class. Every
 * navigation seen by mWebViewClient is offered to both H5ProtocalHelp handlers.
 */
package com.norretra.dkap.ui.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.norretra.dkap.R
import com.norretra.dkap.help.H5ProtocalHelp

/**
 * 通用网页：显示 url，标题栏（tv_webTitle）显示 title；useWebTitle 为是否换成网页标题（userWebTitle）
 */
class CommonWebActivity : H5Activity() {

    private var url: String? = null
    private var title: String? = null
    private var useWebTitle = false

    override fun initData() {
        url = intent.getStringExtra(URL)
        title = intent.getStringExtra(TITLE)
        useWebTitle = intent.getBooleanExtra(FLAG, false)
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_webTitle).text = title
    }

    override fun request() {
        loadUrl(url)
    }

    override fun userWebTitle() = useWebTitle

    //笔记、练习协议
    override fun mWebViewClient(view: WebView?, url: String?) {
        H5ProtocalHelp.instance.courseNoteProtocal(url, this)
        H5ProtocalHelp.instance.practiceProtocal(url, this)
    }

    companion object {
        const val URL = "URL"
        const val TITLE = "TITLE"
        const val FLAG = "FLAG"

        /**
         * useWebTitle defaults to false; a null url or title is put into the extras as is.
         */
        fun start(context: Context, url: String?, title: String?, useWebTitle: Boolean = false) {
            context.startActivity(Intent(context, CommonWebActivity::class.java)
                    .putExtra(URL, url).putExtra(TITLE, title).putExtra(FLAG, useWebTitle))
        }
    }
}
