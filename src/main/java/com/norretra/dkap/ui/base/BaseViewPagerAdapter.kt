/*
 * Base pager adapter that holds its items in one mutable list plus two optional listeners, leaving
 * getRealCount and the PagerAdapter page methods to subclasses. replaceData copies new items into
 * that list, refreshes the pager, then reports the resulting size to the update listener.
 */
package com.norretra.dkap.ui.base

import android.support.v4.view.PagerAdapter

abstract class BaseViewPagerAdapter : PagerAdapter() {
    var onPagerClickListener: OnItemClickListener? = null
    /**
     * 设置数据源
     */
    var data: MutableList<Any> = ArrayList()
    /**
     * Stays null until set; replaceData then skips the size callback.
     */
    var onDataUpdateListener: OnDataUpDataListener? = null

    /**
     * 获取数据结合实际大小
     */
    abstract fun getRealCount(): Int

    /**
     * 设置滚动数据监听
     */
    fun setOnItemClickListener(onPagerClickListener: OnItemClickListener) {
        this.onPagerClickListener = onPagerClickListener
    }

    /**
     * 设置数据更新监听
     */
    fun setOnDataUpDataListener(onDataUpdateListener: OnDataUpDataListener) {
        this.onDataUpdateListener = onDataUpdateListener
    }


    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    interface OnDataUpDataListener {

        fun onDataUpdata(realSize: Int)
    }

    fun replaceData(infos: List<Any>) {
        // List equality compares elements, so an equal list, including data itself, is kept as is.
        if (infos == data && infos.size == data.size) {
            // same content: keep the current list, clearing it could also empty infos
        } else {
            data.clear()
            data.addAll(infos)
        }
        // Runs even when nothing was copied, so the pager and listener still refresh.
        notifyDataSetChanged()
        onDataUpdateListener?.onDataUpdata(data.size)
    }
}
