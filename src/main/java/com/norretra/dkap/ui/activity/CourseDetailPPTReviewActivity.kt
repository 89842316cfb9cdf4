/*
 * Full-screen pager that shows a list of slide image URLs, starting at a chosen index.
 * startToActivity packs the list and index into the intent and opens the screen with a
 * shared-element transition from the tapped view. initData copies both values into fields, and
 * initView feeds them to the ViewPager through ImagePagerAdapter.
 */
package com.norretra.dkap.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.app.ActivityOptionsCompat
import android.view.View
import com.norretra.dkap.R
import com.norretra.dkap.ui.adapter.ImagePagerAdapter
import com.norretra.dkap.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_coursedetail_pptreview.*

class CourseDetailPPTReviewActivity : BaseActivity() {

    companion object {

        const val INTENT_IMAG_LIST = "INTENT_IMAG_LIST"
        const val INTENT_CURRENTITEM = "INTENT_CURRENTITEM"

        fun startToActivity(mActivity: Activity, imgUrlList: List<String>?, currentItem: Int, transitionView: View) {
            val intent = Intent(mActivity, CourseDetailPPTReviewActivity::class.java)
            // imgUrlList must be a non-null ArrayList; a null or any other List implementation
            // makes this cast throw.
            intent.putStringArrayListExtra(INTENT_IMAG_LIST, imgUrlList as ArrayList<String>)
            intent.putExtra(INTENT_CURRENTITEM, currentItem)
            // Animates transitionView into this screen under the shared-element name
            // "ppt_review_transition".
            mActivity.startActivity(intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, transitionView, "ppt_review_transition").toBundle())
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_coursedetail_pptreview
    }

    override fun initData() {
        // Clearing first means a repeated initData replaces the list instead of appending
        // duplicates.
        imgList.clear()
        imgList.addAll(intent.getStringArrayListExtra(INTENT_IMAG_LIST))
        // With no index extra, paging starts at the first image, index 0.
        currentItem = intent.getIntExtra(INTENT_CURRENTITEM, 0)
    }

    var imgList: MutableList<String> = mutableListOf()
    var currentItem: Int = 0
    override fun initView() {
        // The pager shows whatever imgList and currentItem hold at this point, so the values
        // initData stores must already be present.
        viewPager.adapter = ImagePagerAdapter(this,imgList)
        viewPager.currentItem = currentItem
    }

    override fun request() {

    }

    override fun cancelRequest() {
    }
}
