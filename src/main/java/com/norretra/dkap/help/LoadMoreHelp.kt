/*
 * Drives pull-to-refresh and paged load-more for a RecyclerView backed by a BaseQuickAdapter.
 * initView makes a refresh reset pageIndex to 1 and pause load-more before calling the caller's
 * reload. After each successful fetch, the caller passes the item count to onRequestComplete,
 * which installs the adapter on page 1 or runs the add-data callback on later pages. It then
 * updates the load-more state and advances the page. onRequestFaild re-enables both gestures and
 * marks load-more as failed.
 */
package com.norretra.dkap.help

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

class LoadMoreHelp(){
    var recyclerView: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var mAdapter: BaseQuickAdapter<MultiItemEntity, BaseViewHolder>? = null
    private var dataSize = 0;//当前数据的大小
    //当前加载的页数
    var pageIndex = 1;
    /**
     * Kept as a string and parsed with toInt in onRequestSucc, so a non-numeric value throws
     * there.
     */
    var pageSize = "10";

    fun initView(swipeRefreshLayout: SwipeRefreshLayout?, mOnRefreshListener:()->Unit){
        this.swipeRefreshLayout = swipeRefreshLayout
        this.swipeRefreshLayout?.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                pageIndex = 1
                // Stops the adapter asking for another page while page 1 reloads; onRequestSucc or
                // onRequestFaild turns it back on.
                mAdapter?.setEnableLoadMore(false)
                mOnRefreshListener()
            }
        })
    }

    // On the first page (or when no adapter is attached yet) the adapter is set up; otherwise the add-data callback runs.
    fun onRequestComplete(view: RecyclerView?,
                          layoutManager: RecyclerView.LayoutManager,
                          mAdapter: BaseQuickAdapter<MultiItemEntity, BaseViewHolder>,
                          size: Int,
                          mOnLoadMoreListener:(()->Unit)?,
                          mOnAddDataListener:(()->Unit?)?):LoadMoreHelp{
        if (view == null) throw IllegalStateException("RecyclerView must not be null")
        if (view.adapter == null || pageIndex==1) {
            this.mAdapter = mAdapter
            view.layoutManager = layoutManager
            view.adapter = mAdapter
            mAdapter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
                override fun onLoadMoreRequested() {
                    // Refresh is blocked while a page loads and is re-enabled when the request
                    // completes or fails.
                    if (swipeRefreshLayout!= null) swipeRefreshLayout?.setEnabled(false);
                    if (mOnLoadMoreListener!= null) mOnLoadMoreListener();
                }
            }, view);
        } else {
            if (mOnAddDataListener!= null) mOnAddDataListener()
        }
        onRequestSucc(size);
        return this
    }

    /**
     * 每次onLoad请求，数据完成后所做的操作。
     *
     * @param size 请求页面的数据
     */
    private fun onRequestSucc(size:Int ) {
        dataSize = size;
        swipeRefreshLayout?.setEnabled(true);
        mAdapter?.setEnableLoadMore(true);
        // With pageSize "10": 4 items on page 1 give loadMoreEnd(true), 4 items on page 3 give
        // loadMoreEnd(), and 10 items give loadMoreComplete so scrolling can fetch more.
        if (size < pageSize.toInt()) {
            if (pageIndex == 1) {
                mAdapter?.loadMoreEnd(true);
            } else {
                mAdapter?.loadMoreEnd();
            }
        } else {
            mAdapter?.loadMoreComplete();
        }
        // pageIndex now names the next page, so after page 1 it is 2 and later completions take
        // the add-data branch.
        pageIndex++;//每次请求成功后，页数+1.
    }

    /**
     * onLoad请求失败后所做的操作
     */
    fun onRequestFaild() {
        swipeRefreshLayout?.setEnabled(true);
        mAdapter?.setEnableLoadMore(true);
        // pageIndex is left unchanged, so a retry asks for the same page again.
        mAdapter?.loadMoreFail();
    }

    fun getAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder>? {
        return mAdapter;
    }
}
