package com.norretra.dkap.ui.widget

import android.annotation.SuppressLint
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.norretra.dkap.R

/**
 * 描述:自定义 LoadMoreView 占位图
 */
class CustomLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int {
        return R.layout.item_foot_view_normal
    }

    /**
     * Returns a layout resource where lint expects a view id, hence the ResourceType suppression.
     */
    @SuppressLint("ResourceType")
    override fun getLoadingViewId(): Int {
        return R.layout.item_foot_view_running
    }

    /**
     * Load failure shows the same no-more layout as load end.
     */
    @SuppressLint("ResourceType")
    override fun getLoadFailViewId(): Int {
        return  R.layout.item_foot_view_nomore
    }

    @SuppressLint("ResourceType")
    override fun getLoadEndViewId(): Int {
        return R.layout.item_foot_view_nomore
    }

    override fun isLoadEndGone(): Boolean {
        return true
    }
}
