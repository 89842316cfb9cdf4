package com.norretra.dkap.ui.widget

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
     * The ids of the views in item_foot_view_normal that the footer shows or hides by its status.
     */
    override fun getLoadingViewId(): Int {
        return R.id.load_more_loading_view
    }

    /**
     * Load failure shows the same no-more layout as load end.
     */
    override fun getLoadFailViewId(): Int {
        return  R.id.load_more_load_fail_view
    }

    override fun getLoadEndViewId(): Int {
        return R.id.load_more_load_end_view
    }

    override fun isLoadEndGone(): Boolean {
        return true
    }
}
