/*
 * Pages for the points screen: three tabs titled from titles, with a fragment created for each
 * position.
 */
package com.norretra.dkap.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.norretra.dkap.ui.courseaudio.MyIntegralDetailFragment
import com.norretra.dkap.ui.courseaudio.MyIntegralRakingFragment
import com.norretra.dkap.ui.courseaudio.MyIntegralTaskFragment

/**
 * 积分页的三个标签：积分任务、积分明细、积分排行
 */
class MyIntegralVpAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val titles = arrayOf("积分任务", "积分明细", "积分排行")

    /**
     * FragmentPagerAdapter calls this only when no fragment for the position is already attached,
     * so creating a new instance per call is expected. Any position past 1 yields the ranking
     * page.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> MyIntegralTaskFragment()
        1 -> MyIntegralDetailFragment()
        else -> MyIntegralRakingFragment()
    }

    override fun getCount() = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
