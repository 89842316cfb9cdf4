/*
 * Runs a screen where the user buys a membership with their account balance. initView sets up the
 * title, status bar and buttons, then asks the presenter for the user's membership info;
 * getVipUserInfoSucc takes that info, fills in the text and chooses between paying and recharging.
 * Confirming the dialog calls pay on the presenter. payVipSucc posts an event, requests joinClass
 * and rebuilds the view, and joinClassSucc or joinClassErr finishes the screen. A local receiver,
 * registered in request and unregistered in onDestroy, rebuilds the view when the WeChat payment
 * broadcast arrives.
 */
package com.norretra.dkap.ui.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import com.norretra.dkap.R
import com.norretra.dkap.bean.EventBusBuyVipState
import com.norretra.dkap.bean.JoinClassInfo
import com.norretra.dkap.bean.JoinVipInfo
import com.norretra.dkap.presenter.JoinPayPresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.utils.DateUtils
import com.norretra.dkap.utils.LoadingDialog
import com.norretra.dkap.utils.StatusBarUtils
import org.greenrobot.eventbus.EventBus

class JoinPayActivity : BaseActivity() {

    companion object
    {
        // Starts the screen with no extras, so every value it shows is loaded afterwards through
        // the presenter.
        fun startToActivity(mActivity : Activity)
        {
            mActivity.startActivity(Intent(mActivity, JoinPayActivity::class.java))
        }
    }

    /**
     * Stays null until getVipUserInfoSucc stores the loaded info, which the pay call then reads.
     */
    var data : JoinVipInfo? = null
    var vipValidTime : String? = ""

    /**
     * The same instance, built with true, is posted after each successful purchase.
     */
    private var eventBusBuyVipState : EventBusBuyVipState = EventBusBuyVipState(true)

    /**
     * Built lazily on first use, so the presenter gets an activity that has already been
     * constructed.
     */
    private val joinPayPresenter: JoinPayPresenter by lazy{
        JoinPayPresenter(this)
    }

    /**
     * Order matters: subscribers are told first, then the join request starts, then initView asks
     * for the membership info again so the balance and expiry date refresh.
     */
    fun payVipSucc()
    {
        toast(this@JoinPayActivity, "购买会员成功")
        EventBus.getDefault().post(eventBusBuyVipState)
        isJoinClass()
        initView()
    }

    fun payVipErr(msg : String)
    {
        toast(this@JoinPayActivity, msg)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_join_pay
    }

    override fun initData() {
    }

    /**
     * The result arrives at joinClassSucc or joinClassErr, and both of them close this screen.
     */
    fun isJoinClass() {
        joinPayPresenter.joinClass()
    }

    override fun cancelRequest() {
        joinPayPresenter.cancelRequest()
    }

    override fun request() {

        var localBroadcastManager = LocalBroadcastManager.getInstance(this)
        var intentFilter = IntentFilter()
        intentFilter.addAction("WX_PAY_SUCC_INTENT_ACTION")
        // Must be paired with the unregister in onDestroy, or the manager keeps holding this
        // activity's receiver.
        localBroadcastManager.registerReceiver(mReceiver, intentFilter)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver)
        super.onDestroy()
    }

    var buyState : Boolean = true

    // Refreshes the page once a WeChat payment has succeeded
    private val mReceiver = object : BroadcastReceiver()
    {
        override fun onReceive(context: Context, intent: Intent) {
            // The action must match the sender's string exactly, or the refresh never runs.
            if (intent.getAction() == "WX_PAY_SUCC_INTENT_ACTION") {
                initView()
            }
        }
    }

    /**
     * Can run more than once, after a purchase or a payment broadcast. Each run sets the listeners
     * again and starts a new info request.
     */
    override fun initView() {
        // Posted as sticky, so a subscriber that registers later still gets the last value.
        EventBus.getDefault().postSticky(buyState)

        val iTitle = findViewById<TextView>(R.id.tv_title)
        iTitle.text = "安全支付"

        val statusBarView = findViewById<View>(R.id.status_bar_view)
        StatusBarUtils.setStatusBarHeight(statusBarView, this)
        StatusBarUtils.setTransparentStatusBar(window)

        joinPayPresenter.getVipUserInfo()

        val cb = findViewById<CheckBox>(R.id.cb_recharge)
        // Starts checked, so the join button works without an extra tap.
        cb.setChecked(true)

        val ibBack = findViewById<ImageButton>(R.id.ib_back)
        ibBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        val btnJoin = findViewById<Button>(R.id.btn_join)
        btnJoin.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val cbRecharge = findViewById<CheckBox>(R.id.cb_recharge)
                // If the box is unchecked, a tap on join does nothing.
                if(cbRecharge.isChecked())
                {
                    LoadingDialog.showConfirmDialog(this@JoinPayActivity, "提示", "确定要购买会员吗？", true, "取消", true, "确认", object : LoadingDialog.DialogCallback{
                        override fun onConfirm() {
                            // levelId and newPrice come from the loaded info and are sent as
                            // strings.
                            joinPayPresenter.pay(data?.levelId.toString(), "3", "购买会员", data?.newPrice.toString())
                        }
                        override fun onCancel() {

                        }
                    })
                }
            }
        })

        val btnRecharge = findViewById<Button>(R.id.recharge_btn)
        btnRecharge.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@JoinPayActivity, RechargeActivity::class.java)
                startActivity(intent)
            }
        })
    }

    fun getVipUserInfoSucc(data : JoinVipInfo)
    {
        this.data = data

        var tvName = findViewById<TextView>(R.id.tv_name)
        tvName.setText(data.userName)
        var tvPhone = findViewById<TextView>(R.id.tv_phone)
        tvPhone.setText(data.tel)
        // Zero means there is no end time yet, so the expiry note is hidden.
        if(data.userValidEndTime != 0L)
        {
            var sVip = DateUtils.formatTime(data.userValidEndTime, "yyyy-MM-dd")
            var tvTag = findViewById<TextView>(R.id.tv_tag)
            tvTag.setText("您的会员资格将于" + sVip + "到期")
        }else{
            var tvTag = findViewById<TextView>(R.id.tv_tag)
            tvTag.setVisibility(View.GONE)
        }
        vipValidTime = DateUtils.formatTime(data.vipValidEndTime, "yyyy-MM-dd")

        // The original price is shown only when it differs. For example, old 298 and new 198 give
        // "会费(原价298)".
        if(data.oldPrice == data.newPrice)
        {
            var tvTuition = findViewById<TextView>(R.id.tv_tuition)
            tvTuition.setText("会费")
        }else{
            var tvTuition = findViewById<TextView>(R.id.tv_tuition)
            tvTuition.setText("会费(原价" + data.oldPrice + ")")
        }

        var tvPrice = findViewById<TextView>(R.id.tv_price)
        tvPrice.setText("¥" + data.newPrice)

        var tvInfo = findViewById<TextView>(R.id.tv_info)
        tvInfo.setText("会员有效期延至［" + vipValidTime + "］\n有效期内免费学习全部" + resources.getString(R.string.app_name) + "课程 \n" + resources.getString(R.string.app_name) + "拥有课程安排最终解释权")

        // Both strings are compared as floats, and a string that is not a number throws
        // NumberFormatException. For example, price "198" and balance "50.5" hide the checkbox,
        // show the recharge button and disable join.
        if(data.newPrice.toFloat() > data.userMoney.toFloat())
        {
            var tvMyBalance = findViewById<TextView>(R.id.tv_my_balance)
            tvMyBalance.setText(data.userMoney + "(余额支付不足)")
            var cbRecharge = findViewById<CheckBox>(R.id.cb_recharge)
            cbRecharge.setVisibility(View.GONE)
            var btnRecharge = findViewById<Button>(R.id.recharge_btn)
            btnRecharge.setVisibility(View.VISIBLE)
            var btnJoin = findViewById<Button>(R.id.btn_join)
            btnJoin.setEnabled(false)
        }else{
            var tvMyBalance = findViewById<TextView>(R.id.tv_my_balance)
            tvMyBalance.setText(data.userMoney)
            var cbRecharge = findViewById<CheckBox>(R.id.cb_recharge)
            cbRecharge.setVisibility(View.VISIBLE)
            var btnRecharge = findViewById<Button>(R.id.recharge_btn)
            btnRecharge.setVisibility(View.GONE)
            var btnJoin = findViewById<Button>(R.id.btn_join)
            btnJoin.setEnabled(true)
        }


    }

    fun joinClassSucc(data: JoinClassInfo)
    {
        // A null areaCode first opens JoinGradeActivity. This screen finishes in both cases.
        if(data.areaCode == null)
        {
            startActivity(Intent(this, JoinGradeActivity::class.java))
        }
        finish()
    }

    fun joinClassErr(msg : String)
    {
        // A failed join also closes the screen after the toast.
        toast(this@JoinPayActivity, msg)
        finish()
    }

}
