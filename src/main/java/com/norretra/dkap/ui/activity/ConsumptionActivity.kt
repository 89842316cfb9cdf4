/*
 * Shows a paged list of the user's orders, titled as either recharge or consumption details
 * depending on the "type" extra. request() asks ConsumptionPresenter for the first page.
 * getConmptionSucc hands each page to LoadMoreHelp, which wires the RecyclerView and triggers
 * further page requests through getConsumption. getComptionErr reports a failed request to the
 * same helper, so the helper's paging state passes through both result paths.
 */
package com.norretra.dkap.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.R
import com.norretra.dkap.bean.OrderInfo
import com.norretra.dkap.help.LoadMoreHelp
import com.norretra.dkap.inflater
import com.norretra.dkap.presenter.ConsumptionPresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.adapter.ConsumptionRvAdapter
import com.norretra.dkap.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_consumption.*

class ConsumptionActivity : BaseActivity() {


    override fun setLayoutId(): Int {
        return R.layout.activity_consumption
    }


    // Read from the "type" intent extra, where 1 means recharge and any other value means
    // consumption; it is also sent as pay_type on every request and passed to the adapter.
    var type = 0
    private var myAdapter: ConsumptionRvAdapter? = null
    var pageNo = 1
    var orderInfos: MutableList<OrderInfo> = mutableListOf()
    private val loadMoreHelp by lazy {
        LoadMoreHelp()
    }
    private val consumptionPresenter by lazy {
        ConsumptionPresenter(this)
    }

    override fun initView() {
        type = intent.getIntExtra("type",  0)
        if(type == 1){
            tv_title.text = "充值明细"
        }else{
            tv_title.text = "消费明细"
        }
        ib_back.setOnClickListener {
            finish()
        }
        // The helper's page size matches the literal "15" sent in request() and in the load-more
        // call, so all three must change together.
        loadMoreHelp.pageSize = "15"
    }

    override fun request() {
           // pageNo stays 1 here; later pages use loadMoreHelp.pageIndex instead.
           getConsumption(type.toString(),pageNo.toString(),"15")
    }

    override fun cancelRequest() {
        consumptionPresenter.cancelRequest()
    }

    fun getConsumption(pay_type:String,pageNo:String,pageSize:String){

        consumptionPresenter.getConsumption(pay_type,pageNo,pageSize)
    }

    override fun initData() {

    }

    fun getConmptionSucc(datas: List<OrderInfo>){
        // The adapter is created only on the first successful result, given the type before the
        // data and seeded with that page; later results reuse it.
        if(myAdapter == null){
            myAdapter = ConsumptionRvAdapter(this).also {
                it.setType(type)
                it.replaceData(datas)
            }
        }
        // datas.size lets the helper judge whether more pages exist. The first lambda fetches the
        // next page by the helper's pageIndex, and the second appends the rows just received.
        loadMoreHelp.onRequestComplete(recyclerview,
                LinearLayoutManager(this),
                myAdapter as BaseQuickAdapter<MultiItemEntity, BaseViewHolder>,
                datas.size,
                {
                    getConsumption(type.toString(),loadMoreHelp.pageIndex.toString(),"15")
                },
                {
                    myAdapter!!.addData(datas)
                })

        // The empty-state view is inflated and attached again on every successful result.
        inflater( this@ConsumptionActivity, R.layout.page_empty).let {
            it.findViewById<TextView>(R.id.tv_empty_text).text = "当前页面无数据哦"
            myAdapter!!.setEmptyView(it)
        }
    }

    // Shows the message and marks the pending load as failed in the helper.
    fun getComptionErr(msg: String) {
        toast(this@ConsumptionActivity,  msg)
        loadMoreHelp.onRequestFaild()
    }
}
