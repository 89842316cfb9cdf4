/*
 * Supplies the course detail pages from a fixed fragment list. Each page is titled with the entry
 * at the same index in the course_detail_tabs string array, so that array needs at least as many
 * entries as there are fragments.
 */
package com.norretra.dkap.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.norretra.dkap.R
import com.norretra.dkap.global.DkApplication

/**
 * 课程详情三页：详情、目录、练习。每次加载详情都换新的适配器和新页面，所以旧页面要被移除（StatePagerAdapter）。
 */
class CoursePagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? =
            DkApplication.getInstance().resources.getStringArray(R.array.course_detail_tabs)[position]
}
