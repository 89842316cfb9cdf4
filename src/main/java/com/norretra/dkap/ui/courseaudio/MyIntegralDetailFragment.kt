/*
 * Shows a list of integral history entries. initView asks GetIntegralPresenter for page 0 with a
 * page size of "10" and attaches a lazily built adapter to the RecyclerView. The presenter then
 * calls back getIntegralListSucc or getIntegralListErr, and cancelRequest forwards to the same
 * presenter.
 */
package com.norretra.dkap.ui.courseaudio

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetIntegralHistoryInfo
import com.norretra.dkap.presenter.GetIntegralPresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.adapter.IntegralDetailFragmentRvAdapter
import com.norretra.dkap.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_integral_detail.*

class MyIntegralDetailFragment : BaseFragment () {
    override fun cancelRequest() {
        getIntegralPresenter.cancelRequest()
    }


    private val getIntegralPresenter= GetIntegralPresenter(this)

    // Handed to the adapter as its starting list; this fragment never writes to it afterwards.
    private var detailData :MutableList<GetIntegralHistoryInfo> = arrayListOf()
    // Nothing here changes this, so only page 0 is ever requested.
    private var pageIndex:Int=0
    private var pageSize="10"
    override fun setLayoutId(): Int {

        return R.layout.fragment_integral_detail
    }


    override fun initView() {
        getIntegralPresenter.getIntegralList(pageIndex.toString(),pageSize)
        recyclerview.layoutManager = LinearLayoutManager(activity)
        // This first read of the lazy adapter builds it; `activity as Context` would throw if the
        // fragment were detached at that moment.
        recyclerview.adapter = integralDetailFragmentRvAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initCache() {
    }

    override fun request() {
    }

    fun getIntegralListErr( msg:String) {
        // Once the fragment is detached, activity is null and the message is dropped.
        activity?.apply{
            toast(this,msg)
        }
    }
    fun getIntegralListSucc( datas : List<GetIntegralHistoryInfo>) {
        // Each result goes straight to the adapter; nothing here adds it to what is already shown.
        integralDetailFragmentRvAdapter.replaceData(datas)
    }


    private val integralDetailFragmentRvAdapter by lazy {
        IntegralDetailFragmentRvAdapter(
            activity as Context,
            detailData
        )
    }
}
