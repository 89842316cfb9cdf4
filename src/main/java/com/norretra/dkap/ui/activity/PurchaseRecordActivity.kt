/*
 * Shows the user's purchased courses as a paged list with pull-to-refresh. initView turns the
 * refresh spinner on and gives LoadMoreHelp the refresh layout with request() as its reload
 * action. request() asks the presenter for the page that LoadMoreHelp tracks. The presenter's
 * result arrives in getCourseBuyListSucc or getCourseBuyListErr, and both report back to
 * LoadMoreHelp so its paging state follows each response.
 */
package com.norretra.dkap.ui.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetCourseBuyListInfo
import com.norretra.dkap.help.LoadMoreHelp
import com.norretra.dkap.inflater
import com.norretra.dkap.presenter.GetCourseBuyListPresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.adapter.CourseBuyListAdapter
import com.norretra.dkap.ui.base.BaseActivity

class PurchaseRecordActivity : BaseActivity() {

    /**
     * The presenter is built on first use and is given this activity.
     */
    private val getCourseBuyListPresenter by lazy { GetCourseBuyListPresenter(this) }
    private val loadMoreHelp by lazy { LoadMoreHelp() }
    /**
     * Stays null until the first successful response, so that null check decides between
     * first-time setup and later pages.
     */
    private var buyListAdapter: CourseBuyListAdapter? = null

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "购买记录"
        findViewById<ImageButton>(R.id.ib_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        findViewById<RecyclerView>(R.id.rv_record).layoutManager = LinearLayoutManager(this)
        // The spinner shows from the start and is cleared only at the end of a successful
        // response.
        findViewById<SwipeRefreshLayout>(R.id.srl_record).isRefreshing = true

        loadMoreHelp.initView(findViewById(R.id.srl_record)) { request() }
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_purchase_record
    }

    override fun request() {
        // The page number goes out as a string, for example "1" for the first page.
        getCourseBuyListPresenter.getCourseBuyList(loadMoreHelp.pageIndex.toString(), loadMoreHelp.pageSize)
    }

    fun getCourseBuyListSucc(data: MutableList<GetCourseBuyListInfo>) {
        // The adapter, click handler and empty view are set up only on the first successful
        // response; every response then goes through LoadMoreHelp, which appends later pages.
        if (buyListAdapter == null) {
            buyListAdapter = CourseBuyListAdapter(this, data)
            // Reads the course from the adapter's current data, not from the first response, so
            // rows added later open the right course.
            buyListAdapter!!.setOnItemClickListener { adapter, view, position ->
                CourseDetailActivity.startToActivity(this, (adapter.data as MutableList<GetCourseBuyListInfo>)[position].courseId)
            }
            val empty = inflater(this, R.layout.page_empty)
            empty.findViewById<TextView>(R.id.tv_empty_text).text = "还未购买课程哦~"
            buyListAdapter!!.setEmptyView(empty)
        } else if (loadMoreHelp.pageIndex == 1) {
            // A pull-to-refresh answers page 1 again: its rows replace the shown ones.
            buyListAdapter!!.replaceData(data)
        }
        // LoadMoreHelp gets the row count of this page, a callback that fetches the page at its
        // current index, and a callback that appends this page's rows.
        loadMoreHelp.onRequestComplete(findViewById(R.id.rv_record), findViewById<RecyclerView>(R.id.rv_record).layoutManager!!, buyListAdapter as BaseQuickAdapter<MultiItemEntity, BaseViewHolder>, data.size, {
            getCourseBuyListPresenter.getCourseBuyList(loadMoreHelp.pageIndex.toString(), loadMoreHelp.pageSize)
        }, {
            buyListAdapter!!.addData(data)
        })
        findViewById<SwipeRefreshLayout>(R.id.srl_record).isRefreshing = false
    }

    fun getCourseBuyListErr(msg: String) {
        toast(this, msg)
        // Lets LoadMoreHelp reset its paging state after the failed request.
        loadMoreHelp.onRequestFaild()
    }

    override fun cancelRequest() {
        getCourseBuyListPresenter.cancelRequest()
    }
}
