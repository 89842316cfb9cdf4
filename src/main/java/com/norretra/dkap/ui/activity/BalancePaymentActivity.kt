/*
 * Shows a balance payment screen for one product and lets the user pay from their balance when it
 * covers the price. The caller starts it through startToActivity, which passes the product fields
 * as extras; initData copies them into fields and initView draws them. When request() runs, the
 * presenter fetches the account info, and getMineInfosSucc replaces userPrice and calls
 * checkUserInfos, which sets up the pay and recharge controls. A successful payment sets a result
 * code and closes the screen, and isFirstInit is shared by hideLoading and onResume so that the
 * balance is reloaded on every return after the first load.
 */
package com.norretra.dkap.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetMineListInfo
import com.norretra.dkap.presenter.PayRequestPresenterImpl
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.utils.LoadingDialog
import com.norretra.dkap.view.PayRequestView
import kotlinx.android.synthetic.main.activity_balance_payment.*

class BalancePaymentActivity : BaseActivity(), PayRequestView {

    override fun cancelRequest() {
        payRequestPresenter.cancelRequest()
    }


    companion object {
        const val BALANCE_REQUEST_CODE = 18
        const val BALANCE_PAY_SUCC_RESULT_CODE = 19
        const val PRODUCTID = "PRODUCTID"
        const val CONTENT = "CONTENT"
        const val USERPRICE = "USERPRICE"
        const val PRODUCTPRICE = "PRODUCTPRICE"
        const val PRODUCTTYPE = "PRODUCTTYPE"
        const val TITLE = "TITLE"

        /**
         * Starts with BALANCE_REQUEST_CODE so the caller's onActivityResult can match this request
         * and check for BALANCE_PAY_SUCC_RESULT_CODE.
         */
        fun startToActivity(
                mActivity: Activity,
                productId: String?,
                content: String?,
                userPrice: String?,
                productPrice: String?,
                title: String?,
                productType: String?
        ) {
            val intent = Intent(mActivity, BalancePaymentActivity::class.java)
            intent.putExtra(PRODUCTID, productId)
            intent.putExtra(CONTENT, content)
            intent.putExtra(USERPRICE, userPrice)
            intent.putExtra(PRODUCTPRICE, productPrice)
            intent.putExtra(PRODUCTTYPE, productType)
            intent.putExtra(TITLE, title)
            mActivity.startActivityForResult(intent, BALANCE_REQUEST_CODE)
        }
    }

    private var productId: String? = ""
    private var content: String? = ""
    private var userPrice: String? = ""
    private var productPrice: String? = ""
    private var productType: String? = ""
    private var title: String? = ""
    private var isFirstInit = true

    // Lazy, so the presenter is built on first use and gets this activity as the view it reports
    // back to.
    private val payRequestPresenter by lazy { PayRequestPresenterImpl(this) }

    // A missing extra makes its field null instead of the empty default, and checkUserInfos needs
    // userPrice and productPrice to be non-null numeric strings.
    override fun initData() {
        productId = intent.getStringExtra(PRODUCTID)
        content = intent.getStringExtra(CONTENT)
        userPrice = intent.getStringExtra(USERPRICE)
        productPrice = intent.getStringExtra(PRODUCTPRICE)
        productType = intent.getStringExtra(PRODUCTTYPE)
        title = intent.getStringExtra(TITLE)
    }


    override fun initView() {
        ib_back.setOnClickListener {
            this.finish()
        }
        tv_title.text = "支付"
        tv_price.text = productPrice
        tv_loading_text.text = getString(R.string.loading_payment_info)
        tv_content.text = content
    }

    // Balance and price are compared as floats. For example, a balance of "5.5" and a price of
    // "10" shows the recharge link, hides the check icon and greys the pay button, while equal
    // values count as enough. A null value fails at !! and a non-numeric string throws from
    // toFloat.
    private fun checkUserInfos() {
        val uPrice = userPrice!!.toFloat()
        val pPrice = productPrice!!.toFloat()
        if (uPrice < pPrice) {
            tv_charge.visibility = View.VISIBLE
            iv_choose.visibility = View.GONE
            tv_pay.setBackgroundResource(R.color.btn_unchecked)
            tv_user_price.text = "${userPrice}元 （余额不足支付）"
        } else {
            tv_charge.visibility = View.GONE
            iv_choose.visibility = View.VISIBLE
            tv_pay.setBackgroundResource(R.color.btn_checked)
            tv_user_price.text = "${userPrice}元"
        }

        // Each reload sets these listeners again, which replaces the earlier ones rather than
        // adding more.
        tv_charge.setOnClickListener {
            //跳转充值页面
            val intent = Intent(this, RechargeActivity::class.java)
            startActivity(intent)

        }

        // Checks again at click time, because userPrice may have changed through a reload since
        // the controls were set up.
        tv_pay.setOnClickListener {
            val uPrice = userPrice!!.toFloat()
            val pPrice = productPrice!!.toFloat()
            if (uPrice < pPrice) {
                toast(this, "余额不足，请先充值")
            } else {
                requestToPay()
            }
        }
    }

    override fun showPayLoading() {
        LoadingDialog.show(this)
    }

    override fun hidePayLoading() {
        LoadingDialog.dismiss()
    }

    // The fetched balance replaces the userPrice that came in the launch extras.
    override fun getMineInfosSucc(getMineListInfo: GetMineListInfo) {
        userPrice = getMineListInfo.money.toString()
        checkUserInfos()
    }

    private fun requestToPay() {
        payRequestPresenter.onBalancePayRequest(productId, productType, title, productPrice)
    }

    override fun request() {
        payRequestPresenter.getMineList()
    }

    // The result is set before finish, so the calling activity receives the success code.
    override fun payRequestSucc() {
        setResult(BALANCE_PAY_SUCC_RESULT_CODE)
        finish()
        toast(this, "购买成功")
    }

    override fun payRequestFaild(errorStr: String?) {
        if (errorStr != null) {
            toast(this, errorStr)
        }
    }

    override fun getMideInfosFaild(errorStr: String?) {
        if (errorStr != null) {
            toast(this, errorStr)
        }
    }

    override fun showLoading() {
        layout_loading.visibility = View.VISIBLE
    }

    // Clearing the flag here means onResume reloads only after one load has finished, for example
    // when coming back from RechargeActivity.
    override fun hideLoading() {
        layout_loading.visibility = View.GONE
        isFirstInit = false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_balance_payment
    }

    public override fun onResume() {
        super.onResume()
        // Reload the balance when coming back after the first load has finished
        if (!isFirstInit) {
            request()

        }
    }

}
