/*
 * Shows the balance from GetUserBalancePresenter and links to recharging and to
 * ConsumptionActivity for either history. request() fetches the balance. It runs again when a
 * result returns carrying RechargeActivity's request code and success result code.
 */
package com.norretra.dkap.ui.activity

import android.content.Intent
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetUserBalanceInfo
import com.norretra.dkap.presenter.GetUserBalancePresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_my_balance.*

/**
 * 我的余额：显示账户余额，可去充值，查看充值明细和消费明细
 */
class MyBalanceActivity : BaseActivity() {

    private val getUserBalancePresenter by lazy { GetUserBalancePresenter(this) }

    override fun setLayoutId(): Int {
        return R.layout.activity_my_balance
    }

    override fun initData() {
    }

    override fun initView() {
        tv_title.text = "我的余额"
        ib_back.setOnClickListener { finish() }
        tv_recharge.setOnClickListener { RechargeActivity.startActivity(this) }
        tv_recharge_record.setOnClickListener { toConsumption(1) }
        tv_consumption_record.setOnClickListener { toConsumption(0) }
    }

    /** type 1 充值明细，0 消费明细 */
    private fun toConsumption(type: Int) {
        // The recharge-record link passes 1 and the consumption-record link passes 0 under the
        // "type" key.
        startActivity(Intent(this, ConsumptionActivity::class.java).putExtra("type", type))
    }

    override fun request() {
        getUserBalancePresenter.getUserBalance()
    }

    override fun cancelRequest() {
        getUserBalancePresenter.cancelRequest()
    }

    fun showUserBalance(data: GetUserBalanceInfo) {
        // The money string is shown exactly as delivered, without formatting.
        tv_balance.text = data.money
    }

    fun showUserBalanceError(message: String) {
        toast(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 充值成功后刷新余额
        if (requestCode == RechargeActivity.RECHARGE_REQUEST_CODE && resultCode == RechargeActivity.RECHARGE_RESULT_CODE) {
            // Any other code pair, such as a cancelled recharge, leaves the displayed balance as
            // it was.
            request()
        }
    }
}
