/*
 * Shows a static about screen with no loading: initView titles the page, lets the back button
 * close the activity, and opens the service agreement in CommonWebActivity when the agreement row
 * is tapped.
 */
package com.norretra.dkap.ui.activity

import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.norretra.dkap.R
import com.norretra.dkap.ui.base.BaseActivity

class AboutUsActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_about_us
    }

    /**
     * Empty because this screen fetches nothing, so there is also nothing for cancelRequest to
     * stop.
     */
    override fun request() {
    }

    override fun cancelRequest() {
    }

    override fun initView() {
        val textView = findViewById(R.id.tv_title) as TextView
        textView.text = "关于我们"
        val imageButton = findViewById(R.id.ib_back) as ImageButton
        imageButton.setOnClickListener {
            finish()
        }
        val linearLayout = findViewById(R.id.ll_agreement) as LinearLayout
        linearLayout.setOnClickListener {
            CommonWebActivity.start(this, "http://agreements.example/pages/protocol_user.html", "服务协议")
        }
    }

    override fun initData() {
    }
}
