/*
 * Shows a swipeable set of posters and lets the user share the one on screen as an image. The
 * presenter loads the posters and calls back getPosterListSucc, which stores the list and fills
 * the ViewPager. The confirm button reads the current page index from that same list, so sharing
 * works only after loading. Until then, a toast asks the user to wait.
 */
package com.norretra.dkap.ui.activity

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetPosterListInfo
import com.norretra.dkap.help.ShareHelp
import com.norretra.dkap.isNotNullAndNotZero
import com.norretra.dkap.presenter.RecommendFriendPresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.adapter.PosterPagerAdapter
import com.norretra.dkap.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_recommend.*

/**推荐有奖
 *
 */
class RecommendFriendActivity : BaseActivity() {
    override fun setLayoutId() = R.layout.activity_recommend

    override fun initData() {

    }

    private val recommendFriendPresenter by lazy { RecommendFriendPresenter(this) }
    override fun initView() {
        recommendFriendPresenter.getPosterList();
        ib_back.setOnClickListener(){ finish() };
        btn_sure.setOnClickListener {

            val list = data
            // data stays null until getPosterListSucc runs, so this check stops a tap before
            // loading from indexing a missing list.
            if(list != null && list.isNotNullAndNotZero()){
            // currentItem indexes the same list given to the adapter, so the shared poster is the
            // one on screen.
            val getPosterListInfo = data?.get(vp_contnet.currentItem);

        shareHelp.requestShareUrlImg(getPosterListInfo!!.posterUrl)

            }else{
                toast(this,"正在加载图片")
            }
        }

        tv_common_title_2.setOnClickListener(){
            val mIntent = Intent(this, InvatationListActivity::class.java);
            startActivity(mIntent);
        }
    }

    override fun request() {

    }

    override fun cancelRequest() {
        recommendFriendPresenter.cancelRequest();
    }
    fun getPosterListSucc(data: List<GetPosterListInfo>) {
        this.data=data;
        val pagerAdapter = PosterPagerAdapter(this, data);
        vp_contnet.adapter = pagerAdapter;
        vp_contnet.setPageTransformer(true, CustomFormer());
        // Setting the limit to the list size keeps every poster page alive, so swiping never
        // rebuilds a page.
        vp_contnet.offscreenPageLimit = data.count()
    }

    fun getPosterListErr(msg:String) {
        toast(this,msg);
    }
    private val shareHelp by lazy { ShareHelp(this, ShareHelp.ShareType.IMAGE, null) }
    private var data: List<GetPosterListInfo>? =null;
    inner class CustomFormer : ViewPager.PageTransformer {

        private val MIN_SCALE = 0.9f

        /**
         * A page keeps at least 90% height: at position 0 it is 1.0, at 0.05 it is 0.95, and at
         * 0.5 or further away it stays at 0.9.
         */
        override fun transformPage(page: View, position: Float) {
            if (position < -1) {
                page.scaleY = MIN_SCALE
            } else if (position <= 1) {
                page.scaleY = Math.max(MIN_SCALE, 1 - Math.abs(position))
            } else {
                page.scaleY = MIN_SCALE
            }
        }
    }

}
