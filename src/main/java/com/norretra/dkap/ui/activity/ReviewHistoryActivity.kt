/*
 * Lists the user's review history page by page. LoadMoreHelp holds the page index and size and
 * wires pull-to-refresh and load-more back to request. Each response builds a fresh adapter.
 * onRequestComplete receives it with the page's item count and two actions: one loads the next
 * page, the other appends to the current adapter. Failures notify LoadMoreHelp and show a toast.
 */
package com.norretra.dkap.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.R
import com.norretra.dkap.bean.ReviewHistoryListInfo
import com.norretra.dkap.help.LoadMoreHelp
import com.norretra.dkap.inflater
import com.norretra.dkap.presenter.GetCommentUserPracticeHistoryPresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.adapter.ReviewHistoryRvAdapter
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.view.GetCommentUserPracticeHistoryView
import kotlinx.android.synthetic.main.activity_review_history.*
import kotlinx.android.synthetic.main.include_common_title.*

/**
 * 评审历史
 */
class ReviewHistoryActivity : BaseActivity(), GetCommentUserPracticeHistoryView {

    companion object {
        fun startToActivity(mActivity: Activity) {
            mActivity.startActivity(Intent(mActivity, ReviewHistoryActivity::class.java))
        }
    }

    private val getCommentUserPracticeHistoryPresenter by lazy { GetCommentUserPracticeHistoryPresenter(this) }
    private val loadMoreHelp by lazy { LoadMoreHelp() }

    override fun setLayoutId(): Int = R.layout.activity_review_history

    override fun initData() {
    }

    override fun initView() {
        ib_back.setOnClickListener { finish() }
        tv_title.text = "评审历史"
        // Set before any request, so the spinner covers the initial load until dismissLoading
        // clears it.
        swipeRefreshLayout.isRefreshing = true
        loadMoreHelp.initView(swipeRefreshLayout) { request() }
    }

    override fun request() {
        // Page index and size are read from LoadMoreHelp at call time, so each request uses
        // whatever page it currently points to.
        getCommentUserPracticeHistoryPresenter.getCommentUserPracticeHistory(loadMoreHelp.pageIndex, loadMoreHelp.pageSize)
    }

    override fun getCommentUserPracticeHistorySucc(data: List<ReviewHistoryListInfo>) {
        // a new adapter for the first page or a refresh; later pages are appended to the current one
        val adapter = ReviewHistoryRvAdapter(this, data.toMutableList())
        if (loadMoreHelp.pageIndex == 1) {
            // Only page 1 gets the empty view, so an empty first response shows the "no records"
            // page.
            val emptyView = inflater(this, R.layout.page_empty)
            emptyView.findViewById<TextView>(R.id.tv_empty_text).text = "暂无评审记录"
            adapter.emptyView = emptyView
        }
        // The unchecked cast passes the concrete adapter as the generic type onRequestComplete
        // expects. The append action casts whatever adapter the RecyclerView currently holds to
        // ReviewHistoryRvAdapter and adds this page's data to it.
        loadMoreHelp.onRequestComplete(recyclerView, LinearLayoutManager(this),
                adapter as BaseQuickAdapter<MultiItemEntity, BaseViewHolder>, data.size,
                { request() }, { (recyclerView.adapter as ReviewHistoryRvAdapter).addData(data) })
    }

    override fun dismissLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun showError() {
        loadMoreHelp.onRequestFaild()
        toast(this, "获取评审历史失败，请稍候重试")
    }

    override fun cancelRequest() {
        getCommentUserPracticeHistoryPresenter.cancelGetCommentUserPracticeHistory()
    }
}
