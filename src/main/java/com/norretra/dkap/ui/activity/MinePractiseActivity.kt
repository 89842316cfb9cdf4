/*
 * Lists the user's practice records page by page in a swipe-to-refresh recycler view, and adds a
 * title-bar button that opens the practice review screen. Requests go through
 * GetMyPracticePresenter, which reports back through getMyPracticeViewSucc or
 * getMyPracticeViewFaild. Both results are handed to LoadMoreHelp, and its pageIndex decides which
 * page is fetched and whether the list is rebuilt or appended. A submitted practice coming back
 * through onActivityResult resets to page one and reloads.
 */
package com.norretra.dkap.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.R
import com.norretra.dkap.bean.MinePractiseInfo
import com.norretra.dkap.help.LoadMoreHelp
import com.norretra.dkap.inflater
import com.norretra.dkap.presenter.GetMyPracticePresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.adapter.MinePractiseRvAdapter
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.ui.widget.ColorDivider
import com.norretra.dkap.utils.DensityUtils
import com.norretra.dkap.view.GetMyPracticeView
import kotlinx.android.synthetic.main.activity_mine_practise.*
import kotlinx.android.synthetic.main.include_common_title.*

/**
 * 我的练习
 */

class MinePractiseActivity : BaseActivity(), GetMyPracticeView {
    // Left empty; the refresh spinner is started directly in initView and onActivityResult
    // instead.
    override fun showLoading() {

    }


    companion object {
        /**
         * Opens this screen from any context without passing extras.
         */
        fun startToActivity(mContext: Context) {
            mContext.startActivity(Intent(mContext, MinePractiseActivity::class.java))
        }
    }

    //new a presenter
    private val getMyPracticePresenter by lazy { GetMyPracticePresenter(this) }
    override fun request() {
    }

    override fun cancelRequest() {
        // Stops an in-flight practice request through the presenter.
        getMyPracticePresenter.cancelGetMyPractice()
    }

    override fun initData() {
        // Fetches the page held in loadMoreHelp.pageIndex, with ten items per page passed as a
        // string. The same call is the reload action given to LoadMoreHelp in initView and the
        // next-page callback in getMyPracticeViewSucc.
        getMyPracticePresenter.getMyPractice(loadMoreHelp.pageIndex, "10")
    }

    // Stays null until the first successful response, and is replaced whenever page one arrives.
    private var minePractiseRvAdapter: MinePractiseRvAdapter? = null
    private val loadMoreHelp by lazy { LoadMoreHelp() }

    override fun getMyPracticeViewSucc(data: List<MinePractiseInfo>) {
        // A new adapter is built on the first response or on page one, so a refresh replaces the
        // old rows. For example, with pageIndex 2 and an adapter already set, the new items are
        // appended through addData in the callback below instead.
        if (minePractiseRvAdapter == null || (loadMoreHelp.pageIndex == 1)) {
            minePractiseRvAdapter = MinePractiseRvAdapter(this, data.toMutableList())
        }
        // Gives LoadMoreHelp the adapter, the size of this page and two callbacks: one requests
        // the next page, and one appends this page's items to the adapter the recycler view
        // currently holds.
        loadMoreHelp.onRequestComplete(
                recyclerView,
                LinearLayoutManager(this),
                minePractiseRvAdapter as BaseQuickAdapter<MultiItemEntity, BaseViewHolder>,
                data.size,
                { initData() },
                {
                    (recyclerView.adapter as MinePractiseRvAdapter).addData(data)
                }
        )
        // A new empty-state page is inflated on every successful response and attached to the
        // current adapter, so an empty list shows the prompt text.
        val emptyView: View = inflater(this, R.layout.page_empty)
        emptyView.findViewById<TextView>(R.id.tv_empty_text).text = "暂无练习，快去学习吧！"
        (recyclerView.adapter as MinePractiseRvAdapter).emptyView = emptyView
    }

    override fun getMyPracticeViewFaild(errorString: String) {
        // LoadMoreHelp is told the request failed, then the error text is shown as a toast.
        loadMoreHelp.onRequestFaild()
        toast(this, errorString)
    }

    override fun initView() {
        //init title bar
        ib_back.setOnClickListener {
            finish()
        }
        tv_title.text = "我的练习"
        // Adds a light grey divider between rows.
        recyclerView.addItemDecoration(ColorDivider(this@MinePractiseActivity, LinearLayout.VERTICAL,
                Color.parseColor("#E6E6E6"), true, 0))//添加分隔线


        initButton()

        // Shows the spinner for the first load; hideLoading clears it.
        swipeRefreshLayout.isRefreshing = true
        // Hands the swipe layout and initData to LoadMoreHelp as the reload action.
        loadMoreHelp.initView(
                swipeRefreshLayout,
                { initData() }
        )

    }

    override fun hideLoading() {
        // Stops the spinner started by initView or onActivityResult.
        swipeRefreshLayout.isRefreshing = false
    }


    /**
     * 点评练习
     */
    private fun initButton() {
        val commentButton = TextView(this)
        commentButton.text = "点评练习"
        commentButton.setTextColor(Color.parseColor("#323232"))
        commentButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        commentButton.setPadding(0,0,0,0)
        val layoutParams =  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT)
        // The 15dp margin, converted to pixels, keeps the button clear of the title bar's right
        // edge.
        layoutParams.setMargins(0,0, DensityUtils.dip2px(15f,this), 0)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        commentButton.layoutParams = layoutParams

        // The button is added to the shared title layout, so it sits inside rl_common_title beside
        // the title.
        rl_common_title.addView(commentButton)

        commentButton.setOnClickListener {
            CommentPractiseWebActivity.startToActivity(this)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_mine_practise
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a submitted practice triggers a reload; any other result leaves the list as it is.
        if (requestCode == PractiseOverviewActivity.REQUEST_CODE && resultCode == PractiseOverviewActivity.SUBMIT_SUCC_RESULT_CODE){
            // Resetting pageIndex to 1 makes getMyPracticeViewSucc build a new adapter instead of
            // appending to the old rows.
            recyclerView.removeAllViewsInLayout()
            loadMoreHelp.pageIndex = 1
            swipeRefreshLayout.isRefreshing = true
            initData()
        }
    }
}
