/*
 * Lets the user top up an account and pay for it through WeChat Pay, and is started for a result
 * with request code 34. The amount field only accepts input that passes DecimalInputFilter.
 * Tapping pay sends the amount to the presenter, which calls back onRechargeSucc with order
 * details or onRechargeFaild with a message. Payment completion does not come back through the
 * presenter; it arrives as a local broadcast, which is why the receiver is registered in initData
 * and unregistered in onDestroy.
 */
package com.norretra.dkap.ui.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.text.InputFilter
import com.norretra.dkap.R
import com.norretra.dkap.bean.WXorderInfos
import com.norretra.dkap.help.InputFilters
import com.norretra.dkap.presenter.RechargePresenterImpl
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.utils.LoadingDialog
import com.norretra.dkap.utils.WxPayUtils
import com.norretra.dkap.view.RechargeView
import kotlinx.android.synthetic.main.activity_recharge.*

class RechargeActivity : BaseActivity(), RechargeView {
    companion object {
        const val RECHARGE_REQUEST_CODE = 34
        /**
         * Set only when the success broadcast arrives, so a back press leaves the default canceled
         * result and the caller can tell the two apart.
         */
        const val RECHARGE_RESULT_CODE = 35
        fun startActivity(mActivity: Activity) {
            mActivity.startActivityForResult(Intent(mActivity, RechargeActivity::class.java), RECHARGE_REQUEST_CODE);
        }
    }

    override fun onRechargeSucc(wXorderInfos: WXorderInfos) {
        // Hands every order field to WxPayUtils.pay; whether payment succeeded is reported later
        // through the local broadcast handled by mReceiver.
        WxPayUtils.pay(wXorderInfos.appid, wXorderInfos.`package`, wXorderInfos.noncestr, wXorderInfos.timestamp, wXorderInfos.partnerid, wXorderInfos.prepayid, wXorderInfos.paysign, this)
    }

    override fun onRechargeFaild(errorString: String) {
        toast(this, errorString);
    }

    override fun showLoading() {
        LoadingDialog.show(this);
    }

    override fun hideLoading() {
        LoadingDialog.dismiss();
    }

    override fun cancelRequest() {
        rechargePresenterImpl.cancelRequestPay();
    }

    // Built on first access, with this activity as its view, so a presenter is only created when a
    // request or cancel needs it.
    private val rechargePresenterImpl by lazy { RechargePresenterImpl(this) };

    override fun setLayoutId() = R.layout.activity_recharge;

    override fun initView() {
        tv_title.text="充值";
        val filters = arrayOf<InputFilter>(InputFilters.DecimalInputFilter());

        et_money.filters=filters
        tv_pay.setOnClickListener { view ->
            val money = et_money.text.toString();
            // Whitespace-only input is treated as empty; any other checks on the amount rely on
            // the input filter.
            if (money.trim().length == 0) {
                toast(this@RechargeActivity, "请输入充值金额");
            } else {
                rechargePresenterImpl.onRecharge("0", "5", money, "账户充值");
            }

        };
        ib_back.setOnClickListener(){ finish() };
    }

    override fun initData() {
        val lbm = LocalBroadcastManager.getInstance(this);
        var intentFilter = IntentFilter();
        intentFilter.addAction("WX_PAY_SUCC_INTENT_ACTION");
        // Each registration here needs the matching unregisterReceiver in onDestroy, or the
        // receiver keeps a reference to the destroyed activity.
        lbm.registerReceiver(mReceiver, intentFilter);

    }

    override fun request() {

    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver)
        super.onDestroy()
    }


    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getAction()) {
                "WX_PAY_SUCC_INTENT_ACTION" -> {
                    toast(this@RechargeActivity, "充值成功");
                    // The result has to be set before finish so that it reaches the activity that
                    // started this one.
                    setResult(RECHARGE_RESULT_CODE);

                    finish();
                }

            }


        }
    };


}
