/*
 * Profile tab. request fetches the user summary through MinePresenterImpl. getMineListSucc fills
 * in the name, organisation, balance, points and avatar, and keeps the result for the points
 * screen. The menu rows set up in initView open the related screens. Besides BaseFragment's
 * one-time load, the data is fetched again whenever the tab resumes after a first successful load,
 * or is shown again after being hidden.
 */
package com.norretra.dkap.ui.courseaudio

import android.content.Intent
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetMineListInfo
import com.norretra.dkap.presenter.MinePresenterImpl
import com.norretra.dkap.toast
import com.norretra.dkap.ui.activity.AboutUsActivity
import com.norretra.dkap.ui.activity.FeedbackActivity
import com.norretra.dkap.ui.activity.MinePractiseActivity
import com.norretra.dkap.ui.activity.MyBalanceActivity
import com.norretra.dkap.ui.activity.MyintegralActivity
import com.norretra.dkap.ui.activity.PersonalActivity
import com.norretra.dkap.ui.activity.PurchaseRecordActivity
import com.norretra.dkap.ui.base.BaseFragment
import com.norretra.dkap.utils.GlideUtils
import com.norretra.dkap.view.MineFragmentView
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * 我的：个人信息摘要（头像、昵称、单位、余额、积分）和各功能入口；回到此页时刷新
 */
class MineFragment : BaseFragment(), MineFragmentView {
    private val minePresenter by lazy { MinePresenterImpl(this) }
    // The last successful summary. It stays null until the first load succeeds, which also gates
    // refreshing in onResume.
    private var mineInfo: GetMineListInfo? = null

    override fun setLayoutId(): Int = R.layout.fragment_mine

    override fun initCache() {
    }

    override fun initView() {
        ll_mine_personal.setOnClickListener { open(PersonalActivity::class.java) }
        ll_mine_balance.setOnClickListener { open(MyBalanceActivity::class.java) }
        ll_mine_integral.setOnClickListener {
            // Passes the points from the last loaded summary, or null if none has loaded yet.
            startActivity(Intent(activity, MyintegralActivity::class.java).putExtra("integral", mineInfo?.score))
        }
        tv_mine_practise.setOnClickListener { MinePractiseActivity.startToActivity(activity!!) }
        tv_mine_purchase_record.setOnClickListener { open(PurchaseRecordActivity::class.java) }
        tv_mine_feedback.setOnClickListener { open(FeedbackActivity::class.java) }
        tv_mine_about_us.setOnClickListener { open(AboutUsActivity::class.java) }
    }

    private fun open(screen: Class<*>) = startActivity(Intent(activity, screen))

    override fun request() {
        minePresenter.getMineList()
    }

    override fun onResume() {
        super.onResume()
        // Skips the first resume, when BaseFragment's own request path loads the data, and skips
        // tabs that are currently hidden.
        if (mineInfo != null && !isHidden) request()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Covers tabs switched by show and hide, where onResume is not called again.
        if (!hidden) request()
    }

    override fun getMineListSucc(result: GetMineListInfo) {
        mineInfo = result
        tv_mine_name.text = result.nickname
        tv_mine_organization.text = result.organization
        tv_mine_balance.text = result.money
        tv_mine_integral.text = result.score
        GlideUtils.initCirclePictureUrl(activity!!, result.headimgurl, iv_mine_head)
    }

    override fun getMineListErr(errMsg: String) {
        activity?.toast(errMsg)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun cancelRequest() {
        minePresenter.cancelRequest()
    }
}
