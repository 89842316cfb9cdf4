/*
 * Shows a class number, a QR code image loaded from a URL and an optional contact number, all
 * passed in as intent extras. Callers launch it through startMyActivity, which writes the extras
 * under the companion keys that initData reads back. Back controls are hidden, so the title-bar
 * text button that calls finish is the screen's on-screen exit.
 */
package com.norretra.dkap.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.norretra.dkap.R
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.utils.GlideUtils

class ClassQRCodeActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_class_qr_code
    }

    override fun initData() {
        // getStringExtra returns null for a missing key, which replaces the empty-string defaults
        // below, so classNum can be null when it is set as text.
        classNum = intent.getStringExtra(CLASSNUM)
        wxImgUrl = intent.getStringExtra(WXIMGURL)
        wxNum = intent.getStringExtra(WXNUM)
        // An absent or empty number leaves the layout's own text in place.
        if (wxNum != null && wxNum!!.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_class_wechat).text = wxNum
        }

        findViewById<ImageButton>(R.id.ib_back).visibility = View.GONE
        findViewById<TextView>(R.id.tv_back).visibility = View.GONE

        findViewById<TextView>(R.id.tv_title).text = classNum
        findViewById<TextView>(R.id.tv_class_num).text = classNum
        GlideUtils.initPicture(
            this@ClassQRCodeActivity,
            wxImgUrl,
            findViewById(R.id.iv_qr_code)
        )

        findViewById<TextView>(R.id.tv_common_title_2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_common_title_2).text = "完成"
        findViewById<TextView>(R.id.tv_common_title_2).setOnClickListener {
            finish()
        }
    }

    override fun initView() {
    }

    override fun request() {
    }

    override fun cancelRequest() {
    }

    private var classNum: String? = ""
    private var wxImgUrl: String? = ""
    private var wxNum: String? = ""

    companion object {
        val CLASSNUM = "CLASS_NUM"
        val WXIMGURL = "WX_IMG_URL"
        val WXNUM = "WX_NUM"

        fun startMyActivity(mActivity: Activity?, classNum: String?, wxImgUrl: String?, wxNum: String?) {
            val intent = Intent(mActivity, ClassQRCodeActivity::class.java)
            intent.putExtra(CLASSNUM, classNum)
            intent.putExtra(WXIMGURL, wxImgUrl)
            intent.putExtra(WXNUM, wxNum)
            // With a null activity the intent is built but nothing is started.
            mActivity?.startActivity(intent)
        }
    }
}
