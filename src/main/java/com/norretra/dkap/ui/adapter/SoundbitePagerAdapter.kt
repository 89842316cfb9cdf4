/*
 * Pages through course quotes, with one inflated item_course_soundbite view per quote showing its
 * content.
 */
package com.norretra.dkap.ui.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norretra.dkap.R
import com.norretra.dkap.bean.CourseDetailInfo
import com.norretra.dkap.inflater

/**
 * 课程金句轮播，每页一句
 */
class SoundbitePagerAdapter(private val context: Context, var data: List<CourseDetailInfo.Soundbite>) : PagerAdapter() {
    /**
     * data is a var. After replacing it, the caller must call notifyDataSetChanged so the pager
     * picks up the new count.
     */
    override fun getCount(): Int = data.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The layout's root must be a TextView, or this cast throws.
        val view = context.inflater(R.layout.item_course_soundbite) as TextView
        view.text = data[position].content
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
