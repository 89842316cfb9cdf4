/*
 * Hosts the two bottom tabs, switching fragments by tag, and checks for an app update on request.
 * showTab hides every attached fragment except the tagged one, then shows it or creates it on
 * first use. Each tab's fragment is therefore created once and kept alive while hidden. Checking
 * rb_main_home in initView fires the listener, which opens the home tab.
 */
package com.norretra.dkap.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import com.norretra.dkap.BuildConfig
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetAppVersion
import com.norretra.dkap.presenter.GetAppVersionPresenter
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.ui.courseaudio.HomeFragment
import com.norretra.dkap.ui.courseaudio.MineFragment
import com.norretra.dkap.utils.ApkUpdateLauncher
import com.norretra.dkap.utils.LoadingDialog
import com.norretra.dkap.utils.SystemUtils
import com.norretra.dkap.view.GetAppVersionView
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主界面：底部两个标签 首页 / 我的，切换时显示对应的 Fragment
 */
class MainActivity : BaseActivity(), GetAppVersionView {

    private val getAppVersionPresenter = GetAppVersionPresenter(this)

    companion object {
        /** 回到主界面（clearTask 时清掉其上的界面；游客浏览时保留登录页，返回即回到登录） */
        fun start(context: Context, clearTask: Boolean = true) {
            // With clearTask, both flags together make this MainActivity the only activity in a
            // new task. Without them, the existing back stack stays underneath.
            val intent = Intent(context, MainActivity::class.java)
            if (clearTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_main

    override fun enableChangeStatusBarHeight(): Boolean = false

    override fun initData() {
    }

    override fun initView() {
        rg_main_tab.setOnCheckedChangeListener { _, checkedId ->
            showTab(if (checkedId == R.id.rb_main_mine) "mine" else "home")
        }
        rb_main_home.isChecked = true
    }

    private fun showTab(tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { if (it.tag != tag) transaction.hide(it) }
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            transaction.add(R.id.fl_main_content, if (tag == "mine") MineFragment() else HomeFragment(), tag)
        } else {
            transaction.show(fragment)
        }
        // Commits synchronously, so the next findFragmentByTag already sees a newly added
        // fragment. Allowing state loss means a switch after onSaveInstanceState is not rejected.
        transaction.commitNowAllowingStateLoss()
    }

    override fun request() {
        getAppVersionPresenter.getAppVersion()
    }

    override fun cancelRequest() {
        getAppVersionPresenter.cancelRequest()
    }

    /** 有新版本时提示更新 */
    override fun getAppVersionSucc(data: GetAppVersion) {
        // Returns unless isNewerVersion judges the server's versionName newer than this build's
        // VERSION_NAME.
        if (!SystemUtils.isNewerVersion(data.versionName, BuildConfig.VERSION_NAME)) return
        LoadingDialog.showDialog(this, "发现新版本 " + data.versionName, data.content, "以后再说", "立即更新", object : LoadingDialog.DialogCallback {
            // Confirming starts the download with the server's version name and file MD5;
            // cancelling does nothing.
            override fun onConfirm() = ApkUpdateLauncher.start(this@MainActivity, data.versionName, data.fileMd5)
            override fun onCancel() {}
        })
    }

    override fun getAppVersionErr(msg: String) {
    }
}
