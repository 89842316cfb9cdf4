/*
 * Points ranking tab. initView asks GetIntegralRakingPresenter for the ranking and attaches the
 * list, and getIntegralListSucc swaps the rows in when the presenter answers. Loading happens from
 * initView on every view creation, not from request, so the visibility-driven loading in
 * BaseFragment does not apply here.
 */
package com.norretra.dkap.ui.courseaudio

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetIntegralRakingInfo
import com.norretra.dkap.presenter.GetIntegralRakingPresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.adapter.IntegralRakingFragmentRvAdapter
import com.norretra.dkap.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_integral_detail.*

/**
 * 积分排行页面
 */
class MyIntegralRakingFragment : BaseFragment() {
    private val getIntegralRakingPresenter = GetIntegralRakingPresenter(this)

    private var rakingData: MutableList<GetIntegralRakingInfo> = arrayListOf()

    private val integralRakingFragmentRvAdapter by lazy {
        // Created on first access, which happens in initView once the activity is attached. It
        // uses rakingData as its backing list.
        IntegralRakingFragmentRvAdapter(activity as Context, rakingData)
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_integral_detail
    }

    override fun initView() {
        getIntegralRakingPresenter.getIntegralList()
        recyclerview.layoutManager = LinearLayoutManager(activity)
        recyclerview.adapter = integralRakingFragmentRvAdapter
    }

    override fun initCache() {
    }

    override fun request() {
    }

    override fun cancelRequest() {
        getIntegralRakingPresenter.cancelRequest()
    }

    fun getIntegralListErr(msg: String) {
        activity?.apply {
            toast(this, msg)
        }
    }

    fun getIntegralListSucc(datas: List<GetIntegralRakingInfo>) {
        // replaceData drops the previous rows, so a repeated load does not duplicate entries.
        integralRakingFragmentRvAdapter.replaceData(datas)
    }
}
