/*
 * Entry screen with three routes: browse MainActivity without logging in (passing clearTask =
 * false), phone login through LoginActivity, or registration through RegistActivity. It loads no
 * data and sends no request.
 */
package com.norretra.dkap.ui.activity

import android.content.Intent
import com.norretra.dkap.R
import com.norretra.dkap.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_login.*

class PhoneloginActivity : BaseActivity() {
    override fun initData() {
    }

    override fun request() {
    }

    override fun setLayoutId()= R.layout.activity_login

    override fun initView(){
        tv_look_look.setOnClickListener { MainActivity.start(this, clearTask = false) }
        ll_login_phone.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        }
        ll_login_registe.setOnClickListener {
            val intent = Intent(this, RegistActivity::class.java)
            startActivity(intent)
        }
    }

    override fun cancelRequest() {
    }
}
