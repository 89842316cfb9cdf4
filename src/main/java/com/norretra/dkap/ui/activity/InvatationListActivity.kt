/*
 * Shows the user's invitation records in a linear RecyclerView fed by
 * GetUserInvationListPresenter, which answers through showUserInvation or showUserInvationError.
 * Each result replaces the adapter's whole list, so the screen reflects only the latest response.
 * The empty-state view is visible exactly when that list is empty.
 */
package com.norretra.dkap.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetUserInvatationInfo
import com.norretra.dkap.presenter.GetUserInvationListPresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.adapter.InvatationListRvAdapter
import com.norretra.dkap.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_invatation_list.*
import kotlinx.android.synthetic.main.include_common_title.*

/**
 * 邀请记录
 */
class InvatationListActivity : BaseActivity() {
    // Both lazy members are built on first access, which happens in initView or request.
    private val getUserInvationListPresenter by lazy { GetUserInvationListPresenter(this) }

    private val invatationListRvAdapter by lazy { InvatationListRvAdapter(this, arrayListOf()) }

    override fun setLayoutId() = R.layout.activity_invatation_list

    override fun initData() {
    }

    override fun initView() {
        ib_back.setOnClickListener { finish() }
        tv_title.text = "邀请记录"
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = invatationListRvAdapter
    }

    override fun request() {
        getUserInvationListPresenter.getUserInvation()
    }

    override fun cancelRequest() {
        getUserInvationListPresenter.cancelRequest()
    }

    fun showUserInvation(data: MutableList<GetUserInvatationInfo>) {
        invatationListRvAdapter.replaceData(data)
        // An empty list gives VISIBLE and shows the placeholder; a list of three gives GONE.
        tv_empty.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
    }

    fun showUserInvationError(msg: String) {
        toast(msg)
    }
}
