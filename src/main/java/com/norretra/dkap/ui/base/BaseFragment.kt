/*
 * Base fragment that inflates setLayoutId, runs initCache and initView once the view exists, and
 * calls request at most once per view. The request happens immediately when isPrestrain is true,
 * otherwise once the view exists and the fragment is visible. The visibility hint and
 * onViewCreated can arrive in either order, so both paths go through requestOnce.
 */
package com.norretra.dkap.ui.base

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Fragment基类：onCreateView 加载 setLayoutId()，视图建好后 initCache()、initView()，
 * 可见时（或 isPrestrain() 预加载时）request() 一次，onDestroyView 中 cancelRequest()
 */
abstract class BaseFragment : Fragment() {
    private var requested = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(setLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset for every new view, so a fragment whose view was destroyed and rebuilt loads its
        // data again.
        requested = false
        initCache()
        initView()
        if (isPrestrain() || userVisibleHint) requestOnce()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Skipped while there is no view yet. In that case onViewCreated checks userVisibleHint
        // itself.
        if (isVisibleToUser && view != null) requestOnce()
    }

    private fun requestOnce() {
        if (!requested) {
            requested = true
            request()
        }
    }

    override fun onDestroyView() {
        cancelRequest()
        super.onDestroyView()
    }

    /** 为true时视图建好即请求数据，不等可见 */
    open fun isPrestrain(): Boolean = false

    fun getHostActivity(): Activity? = activity

    /** 已建好的视图（onCreateView 之后） */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    abstract fun setLayoutId(): Int

    abstract fun initView()

    abstract fun request()

    abstract fun initCache()

    abstract fun cancelRequest()
}
