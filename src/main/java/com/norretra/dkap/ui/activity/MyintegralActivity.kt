/*
 * Shows the points value passed in through the "integral" intent extra, and pages through point
 * fragments in a view pager linked to a sticky tab bar. The back and recommend buttons share one
 * click handler, which either closes the screen or opens the friend recommendation screen.
 */
package com.norretra.dkap.ui.activity

import android.content.Intent
import android.view.View
import com.norretra.dkap.R
import com.norretra.dkap.ui.adapter.MyIntegralVpAdapter
import com.norretra.dkap.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_my_integral.*
import kotlinx.android.synthetic.main.include_common_title.*

/**
 * 积分
 */

class MyintegralActivity : BaseActivity(), View.OnClickListener {

    private val myIntegralVpAdapter by lazy { MyIntegralVpAdapter(supportFragmentManager) }

    // Dispatches on the view id; clicks from any other view are ignored.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> finish()
            R.id.btn_recommend -> startActivity(Intent(this, RecommendFriendActivity::class.java))
        }
    }

    override fun initView() {
        //init title bar
        tv_title.setText("积分")
        val integral = intent.getStringExtra("integral")
        tv_my_integral.text = integral
        ib_back.setOnClickListener(this)
        btn_recommend.setOnClickListener(this)

        sticky_viewpager.apply {
            adapter = myIntegralVpAdapter
            // Keeps up to three pages on each side of the current one alive, so switching tabs
            // does not recreate them.
            offscreenPageLimit = 3
        }
        sticky_nav_view.setViewPager(sticky_viewpager)
    }

    override fun cancelRequest() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_my_integral
    }

    override fun initData() {
    }

    override fun request() {
    }
}
