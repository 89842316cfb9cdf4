/*
 * Shows review-practice pages one at a time in the inherited web view and lets the user rate and
 * comment on each one. request() asks GetReviewPracticePresenter for a list, and
 * getReviewPracticeSucc stores it, resets the index, loads the first URL and keeps its
 * userPracticeId as reviewId for the later commit. The comment panel slides up once a page reports
 * 100% progress, and slides down when a new page is loaded or a review is submitted. isSubmitClick
 * decides whether showLoading and hideLoading use a modal dialog or the in-page loading layout, so
 * it must be set before each request starts.
 */
package com.norretra.dkap.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import com.norretra.dkap.R
import com.norretra.dkap.bean.PracticeReviewInfo
import com.norretra.dkap.bean.PractiseSuccInfo
import com.norretra.dkap.presenter.CourseEvaluatePresenterImpl
import com.norretra.dkap.presenter.GetReviewPracticePresenter
import com.norretra.dkap.ui.widget.DialogPracticeStandard
import com.norretra.dkap.utils.DensityUtils
import com.norretra.dkap.utils.LoadingDialog
import com.norretra.dkap.utils.StatusBarUtils
import com.norretra.dkap.isNotNullAndNotZero
import com.norretra.dkap.toast
import com.norretra.dkap.view.CourseEvaluateView
import com.norretra.dkap.view.GetReviewPracticeView
import kotlinx.android.synthetic.main.activity_comment_practise_web.*
import kotlinx.android.synthetic.main.include_common_title.*

/**
 *          点评练习Activity
 *
 */
class CommentPractiseWebActivity: H5Activity(), GetReviewPracticeView, CourseEvaluateView{

    // Both presenters are created lazily on first use, with this activity as their view;
    // cancelRequest cancels both.
    private val getReviewPracticePresenter: GetReviewPracticePresenter by lazy { GetReviewPracticePresenter(this) }
    private val courseEvaluatePresenter: CourseEvaluatePresenterImpl by lazy { CourseEvaluatePresenterImpl(this, this) }
    private lateinit var hisTextView: TextView

    // Set true by the submit button and false only by the "再来一次" button; while it is true, loading
    // feedback goes to LoadingDialog instead of layout_loading.
    private var isSubmitClick = false
    // Guards showComment so that repeated progress callbacks at 100 slide the panel in only once
    // per page load; hideComment clears it again.
    private var commentLayoutShow = false

    // userPracticeId of the page on screen, passed as the target id to onCommit.
    private var reviewId = ""
    private var practiceReviewList : List<PracticeReviewInfo> = mutableListOf()

    // Position in practiceReviewList of the page on screen; wraps back to 0 after the last entry.
    private var reviewIndex = 0

    override fun initView() {
        super.initView()
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), ischangeStatubarColorSucc)
        tv_title.text = "点评练习"
        tv_loading_text.text = "正在加载评审数据..."
        // Starts the panel slid down by its own height until the first page finishes loading.
        hideComment()

        initButton()

        tv_submit.setOnClickListener {
            // Set before validation, so it stays true even when the check fails and nothing is
            // sent.
            isSubmitClick = true
            checkContentForRequest()
        }

        rl_explain.setOnClickListener {
            // 评审说明弹框
            DialogPracticeStandard(this, R.layout.dialog_practice_review).show()
        }

        rl_next.setOnClickListener {
            chooseNextReview()
            clearScoreAndContent()
        }

        tv_review_next.setOnClickListener {
            //再来一次
            layout_succ.visibility = View.GONE
            // Cleared before request() so that reloading the list shows the in-page loading
            // layout, not the dialog.
            isSubmitClick = false
            request()
        }
    }

    private fun initButton(){
        // Adds a "评审历史" link at the right end of the shared title bar, 15dp from the edge and
        // vertically centred.
        hisTextView = TextView(this)
        hisTextView.text = "评审历史"
        hisTextView.setTextColor(Color.parseColor("#323232"))
        hisTextView.textSize = 14f
        hisTextView.setPadding(0, 0, 0, 0)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, DensityUtils.dip2px(15f, this), 0)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        hisTextView.layoutParams = params
        rl_common_title.addView(hisTextView)
        hisTextView.setOnClickListener {
            ReviewHistoryActivity.startToActivity(this)
        }
    }

    private fun clearScoreAndContent(){
        edit_text.setText("")
        comment_ratingbar.setStar(0f)
    }

    private fun chooseNextReview(){
        // With a single entry, or none, there is nothing to advance to. getReviewPracticeSucc greys
        // out the skip button for a single entry.
        if (practiceReviewList.size <= 1){
            toast(this, "当前已是最后一篇")
            return
        }
        // Example: with 3 entries and index 2, the increment gives 3, which is past size - 1 = 2,
        // so the index wraps to 0.
        reviewIndex ++
        if (reviewIndex > practiceReviewList.size - 1){
            reviewIndex = 0
        }
        // The panel is hidden before the new URL loads; mWebChromeClient shows it again when
        // progress reaches 100.
        hideComment()
        val url = practiceReviewList[reviewIndex].url
        reviewId = practiceReviewList[reviewIndex].userPracticeId
        loadUrl(url)
    }

    /**
     * submit comment
     */
    private fun checkContentForRequest() {
        val star = comment_ratingbar.starStep
        val content = edit_text.text.toString()
        // Length is checked first, so when both inputs are missing only the text prompt appears. A
        // commit needs at least 10 characters and a nonzero star rating.
        when {
            content.length < 10 -> LoadingDialog.showConfirmDialog(this, "提示", "请输入不少于10字的评价", false, "", true, "确认", null)
            star == 0f -> LoadingDialog.showConfirmDialog(this, "提示", "请点击星星进行匿名评分", false, "", true, "确认", null)
            else -> {
                // 提交，
                courseEvaluatePresenter.onCommit("3", reviewId, null, star.toString(), content, "1")
            }
        }
    }

    /**
     * 请求获取评审课程id，评审会员id，评审课程url
     */
    override fun request() {
        getReviewPracticePresenter.getReviewPractice()
    }

    override fun getReviewPracticeSucc(practiceIdList: List<PracticeReviewInfo>) {
        practiceReviewList = practiceIdList
        // Reset on every reload so that a shorter new list is never indexed past its end.
        reviewIndex = 0
        if (isNotNullAndNotZero(practiceReviewList)){
            if (practiceReviewList.size == 1){
                tv_next.setTextColor(Color.parseColor("#999999"))
                tv_next.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_practice_skip_h), null, null, null)
            }
            loadUrl(practiceReviewList[reviewIndex].url)
            reviewId = practiceReviewList[reviewIndex].userPracticeId
        }else{
            toast(this, "没有获取到评审数据")
        }
    }

    override fun getReviewPracticeFaild(errorString: String) {
        toast(this, errorString)
    }

    override fun submitSucc(data: PractiseSuccInfo?) {
        hideComment()
        clearScoreAndContent()
        // The success panel covers the page; its "再来一次" button reloads the list from the start.
        layout_succ.visibility = View.VISIBLE
        tv_review_succ.text = "评审成功，点击查看下一篇\n您当前累计已评${data?.count}篇！"
    }

    override fun submitFaild() {

    }

    // Called by both presenters, for the list request and for the commit.
    override fun showLoading() {
        if (isSubmitClick){
            LoadingDialog.show(this)
        }else{
            layout_loading.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        if (isSubmitClick){
            LoadingDialog.dismiss()
        }else{
            layout_loading.visibility = View.GONE
        }
    }

    override fun cancelRequest() {
        getReviewPracticePresenter.cancelGetReviewPractice()
        courseEvaluatePresenter.cancelCommit()
    }

    override fun initData() {

    }

    override fun enableChangeStatusBarHeight(): Boolean {
        return false
    }

    override fun userWebTitle(): Boolean {
        return false
    }

    override fun webGoBackEnable(): Boolean {
        return false
    }

    // H5页面加载进度回调
    override fun mWebChromeClient(view: WebView?, newProgress: Int) {
        super.mWebChromeClient(view, newProgress)
        // Progress callbacks can arrive several times at 100 for one load; the flag makes only the
        // first one trigger the slide-in.
        if (newProgress == 100 && !commentLayoutShow){
            showComment()
        }
    }

    private fun showComment(){
        commentLayoutShow = true
        // Y values are fractions of the panel's own height: going from 1 to 0 slides it up from
        // one full height below into place.
        val animation = translateAnimationConfig(0f, 0f, 1f, 0f)
        animation.duration = 350
        // fillAfter keeps the end offset once the 350 ms animation finishes; otherwise the panel
        // would jump back to its laid-out position.
        animation.fillAfter = true
        layout_comment.startAnimation(animation)
    }

    private fun hideComment(){
        commentLayoutShow = false
        // Going from 0 to 1 moves the panel down by its full height, out of view.
        val animation = translateAnimationConfig(0f, 0f, 0f, 1f)
        animation.duration = 350
        animation.fillAfter = true
        layout_comment.startAnimation(animation)
    }

    private fun translateAnimationConfig(fromXValue: Float, toXValue: Float, fromYValue: Float, toYValue: Float) : TranslateAnimation{
        // All four values are read relative to the animated view itself, so callers pass
        // fractions, not pixels.
        return TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXValue,  Animation.RELATIVE_TO_SELF,toXValue,  Animation.RELATIVE_TO_SELF,  fromYValue, Animation.RELATIVE_TO_SELF, toYValue)
    }

    companion object {
        /**
         * No extras are passed; the screen fetches its own data through request().
         */
        fun startToActivity(mActivity: Activity) {
            val intent = Intent(mActivity, CommentPractiseWebActivity::class.java)
            mActivity.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_comment_practise_web
    }
}
