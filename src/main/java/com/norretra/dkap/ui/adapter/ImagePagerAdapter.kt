/*
 * Full-screen image pager. Each page is a new ImageView that fills the container, fits its image
 * inside, and loads the URL at that position through GlideUtils.
 */
package com.norretra.dkap.ui.adapter

import android.app.Activity
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.norretra.dkap.utils.GlideUtils

/**
 * 全屏图片浏览（章节 PPT 图片），每页一张
 */
class ImagePagerAdapter(private val activity: Activity, private val imgList: MutableList<String>) : PagerAdapter() {
    override fun getCount(): Int = imgList.size

    /**
     * Each page's key is its own ImageView, so an identity comparison identifies the page, and
     * destroyItem can remove that view directly.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        GlideUtils.initPicture(activity, imgList[position], imageView)
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
