/*
 * Runs a points payment screen. A caller opens it through startToActivity, which packs the product
 * fields into Intent extras and starts it for a result. initData reads those extras back into
 * fields, and initView shows them and wires the pay button to the presenter's points payment
 * request. The presenter answers through the PayRequestView callbacks: on success the screen
 * returns INTEGRAL_PAY_SUCC_RESULT_CODE and closes; on failure it stays open and shows the error.
 */
package com.norretra.dkap.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetMineListInfo
import com.norretra.dkap.presenter.PayRequestPresenterImpl
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.utils.LoadingDialog
import com.norretra.dkap.view.PayRequestView

class IntegralPaymentActivity : BaseActivity(),
        PayRequestView {

    override fun getMineInfosSucc(getMineListInfo: GetMineListInfo) {
    }

    override fun getMideInfosFaild(errorStr: String?) {
    }

    override fun showLoading() {
        LoadingDialog.show(this)
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }

    override fun showPayLoading() {
    }

    override fun hidePayLoading() {
    }

    /**
     * These start as empty strings, but getStringExtra returns null for a missing extra, so each
     * may be null after initData.
     */
    private var productId: String? = ""
    private var content: String? = ""
    private var productScore: String? = ""
    private var productType: String? = ""
    private var title: String? = ""
    private var body: String? = ""

    /**
     * Built on first use, which is the pay tap or a call to cancelRequest.
     */
    private val payRequestPresenter: PayRequestPresenterImpl by lazy {
        PayRequestPresenterImpl(this)
    }

    override fun initData() {
        // initView reads content and productScore, so it depends on this method running first;
        // otherwise it shows the empty initial values.
        productId = intent.getStringExtra(PRODUCTID)
        content = intent.getStringExtra(CONTENT)
        productScore = intent.getStringExtra(PRODUCTSCORE)
        productType = intent.getStringExtra(PRODUCTTYPE)
        title = intent.getStringExtra(TITLE)
    }

    override fun initView() {
        findViewById<ImageButton>(R.id.ib_back).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_title).text = "支付"

        findViewById<TextView>(R.id.tv_pay_type).text = "积分"

        findViewById<LinearLayout>(R.id.layout_choose).visibility = View.GONE

        findViewById<TextView>(R.id.tv_content).text = content

        findViewById<TextView>(R.id.tv_price).text = productScore

        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            // The loading dialog opened here is dismissed by payRequestSucc or payRequestFaild.
            payRequestPresenter.onIntegralPayRequest(productId, productType, title, productScore)
            LoadingDialog.show(this)
        }
    }

    override fun payRequestSucc() {
        LoadingDialog.dismiss()
        // The caller gets result code 21 for request code 20 in onActivityResult.
        setResult(INTEGRAL_PAY_SUCC_RESULT_CODE)
        toast("支付成功")
        finish()
    }

    override fun payRequestFaild(errorStr: String?) {
        LoadingDialog.dismiss()
        // A null error dismisses the dialog without a toast.
        if (errorStr != null) {
            toast(errorStr)
        }
    }

    override fun request() {

    }

    override fun cancelRequest() {
        payRequestPresenter.cancelRequest()
    }

    /**
     * initView overrides this layout's title and pay-type texts and hides layout_choose.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_balance_payment
    }

    companion object {

        const val PRODUCTID = "PRODUCTID"
        const val CONTENT = "CONTENT"
        const val TITLE = "TITLE"
        const val PRODUCTSCORE = "PRODUCTSCORE"
        const val PRODUCTTYPE = "PRODUCTTYPE"
        const val INTEGRAL_REQUEST_CODE = 20

        const val INTEGRAL_PAY_SUCC_RESULT_CODE = 21
        /**
         * The parameter order differs from the presenter call: the score comes before title and
         * the product type comes last.
         */
        fun startToActivity(mActivity: Activity, productId: String?, content: String?, productsScore: String?, title: String?, productType: String?) {

            val intent = Intent(mActivity, IntegralPaymentActivity::class.java)
            intent.putExtra(PRODUCTID, productId)
            intent.putExtra(CONTENT, content)
            intent.putExtra(PRODUCTSCORE, productsScore)
            intent.putExtra(PRODUCTTYPE, productType)
            intent.putExtra(TITLE, title)
            mActivity.startActivityForResult(intent, INTEGRAL_REQUEST_CODE)
        }
    }
}
