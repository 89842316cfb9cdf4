/*
 * Shows one course's comments as a paged, refreshable list and lets the user add a comment, reply
 * to one, or toggle a praise. Callers launch it through the companion, which packs the course id,
 * the comment-score flag and the permission flag into the intent. initData unpacks them, and they
 * must be in place before request runs, since every fetch sends courseId. LoadMoreHelp holds the
 * page index and calls request, the presenter answers through getEvaListSucc or getEvaListFaild,
 * and page 1 rebuilds the adapter. When a reply or a new comment comes back with a success result,
 * the index returns to 1 and the list is fetched again.
 */
package com.norretra.dkap.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.R
import com.norretra.dkap.bean.CourseCommentListInfo
import com.norretra.dkap.help.LoadMoreHelp
import com.norretra.dkap.inflater
import com.norretra.dkap.presenter.CourseEvaluateListPresenter
import com.norretra.dkap.presenter.SavePraisePresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.adapter.CourseCommentListRvAdapter
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.view.CourseEvaluateListView
import kotlinx.android.synthetic.main.activity_course_evaluate_list.*
import kotlinx.android.synthetic.main.include_common_title.*

class CourseEvaluateListActivity : BaseActivity(), CourseEvaluateListView {

    companion object {
        const val COMMENT_REQUEST_CODE = 0x30
        const val COMMENT_SUCC_RESULT_CODE = 0x31
        private const val COURSEID = "COURSEID"
        private const val ISCOMMENTSCORE = "ISCOMMENTSCORE"
        private const val ICANCOMMENT = "ICANCOMMENT"

        fun startMyActivity(activity: Activity, courseId: String?, isCommentScore: String?, iCanComment: Boolean?) {
            start(activity, null, courseId, isCommentScore, iCanComment)
        }

        fun startMyActivity(activity: Activity, mFragment: Fragment?, courseId: String?, isCommentScore: String?, iCanComment: Boolean?) {
            start(activity, mFragment, courseId, isCommentScore, iCanComment)
        }

        /**
         * When a fragment is given, the result goes to the fragment's onActivityResult rather than
         * the activity's; both paths use COMMENT_REQUEST_CODE.
         */
        fun start(activity: Activity, mFragment: Fragment?, courseId: String?, isCommentScore: String?, iCanComment: Boolean?) {
            val intent = Intent(activity, CourseEvaluateListActivity::class.java)
            intent.putExtra(COURSEID, courseId)
            intent.putExtra(ISCOMMENTSCORE, isCommentScore)
            intent.putExtra(ICANCOMMENT, iCanComment)
            if (mFragment != null) {
                mFragment.startActivityForResult(intent, COMMENT_REQUEST_CODE)
            } else {
                activity.startActivityForResult(intent, COMMENT_REQUEST_CODE)
            }
        }
    }

    private var courseCommentListRvAdapter: CourseCommentListRvAdapter? = null

    // Read from the intent with a default of false, so a missing extra means the comment button
    // only shows the not-bought toast.
    private var iCanComment = false
    private var courseId: String? = ""
    private var isCommentScore: String? = ""
    override fun setLayoutId() = R.layout.activity_course_evaluate_list

    private val courseEvaluateListPresenter by lazy { CourseEvaluateListPresenter(this) }
    private val savePraisePresenter by lazy { SavePraisePresenter() }

    private val loadMoreHelp by lazy {
        LoadMoreHelp()
    }

    override fun cancelRequest() {
        courseEvaluateListPresenter.cancelRequest()
    }

    override fun initData() {
        courseId = intent.getStringExtra(COURSEID)
        isCommentScore = intent.getStringExtra(ISCOMMENTSCORE)
        iCanComment = intent.getBooleanExtra(ICANCOMMENT, false)
    }

    override fun initView() {
        ib_back.setOnClickListener { finish() }
        tv_title.text = "课程评价"

        //刷新控件
        swipeRefreshLayout.isRefreshing = true
        // The spinner is switched on beforehand so the first load shows as refreshing, and
        // hideLoading switches it off; LoadMoreHelp keeps the request() callback for fetching
        // pages.
        loadMoreHelp.initView(swipeRefreshLayout) { request() }

        tv_comment.setOnClickListener {
            if (iCanComment) {
                SubmitCommentActivity.startToActivity(this, "1", courseId, null)
            } else {
                toast(this, R.string.course_detail_not_buy)
            }
        }
    }

    override fun request() {
        // Page size is fixed at 10; the current page comes from LoadMoreHelp and is sent as a
        // string.
        courseEvaluateListPresenter.getEvaluateList(courseId, loadMoreHelp.pageIndex.toString(), "10")
    }

    override fun getEvaListSucc(coursecommentInfos: CourseCommentListInfo) {
        showEndComment()
        // On page 1 a new adapter replaces the old one, so a refresh drops earlier rows instead of
        // appending to them; later pages reuse the existing adapter.
        if (courseCommentListRvAdapter == null || loadMoreHelp.pageIndex == 1) {
            courseCommentListRvAdapter = CourseCommentListRvAdapter(this,
                    courseEvaluateListPresenter.getItemType(coursecommentInfos),
                    coursecommentInfos)
        }
        // The helper gets the adapter and the item count from getDefault(); the trailing lambda
        // appends both the default items and the presenter's typed list to the existing adapter.
        loadMoreHelp.onRequestComplete(recyclerView, LinearLayoutManager(this),
                courseCommentListRvAdapter as BaseQuickAdapter<MultiItemEntity, BaseViewHolder>,
                coursecommentInfos.getDefault().size, { request() }) {
            courseCommentListRvAdapter?.mAddData(coursecommentInfos.getDefault())

            val list = courseEvaluateListPresenter.getListItemType(coursecommentInfos)
            courseCommentListRvAdapter?.addData(list)
        }

        // The empty view and both click handlers are set again on every success, because the
        // adapter may have just been replaced.
        val emptyView = inflater(this, R.layout.page_empty)
        emptyView.findViewById<TextView>(R.id.tv_empty_text).text = "暂无评价"
        courseCommentListRvAdapter?.emptyView = emptyView
        courseCommentListRvAdapter?.addOnClickListener(
                //评论按钮点击
                { baseId ->
                    CommentReplyActivity.startToActivity(this, courseId, "1", baseId, null)
                },
                //点赞按钮点击
                { contentId, praiseStatus ->

                    savePraisePresenter.savePraise("5", contentId, praiseStatus)
                })
    }

    /**
     * 已评价时隐藏提交评论按钮，否则显示
     */
    private fun showEndComment() {
        // Any value other than "1", including null, leaves the button visible.
        if (isCommentScore == "1") {
            tv_comment.visibility = View.GONE
        } else {
            tv_comment.visibility = View.VISIBLE
        }
    }

    override fun getEvaListFaild(errString: String) {
        toast(this, errString)
        loadMoreHelp.onRequestFaild()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //回复评论，回复成功刷新评论列表
        if (requestCode == CommentReplyActivity.REQUEST_CODE_COMMENT && resultCode == CommentReplyActivity.RESULT_CODE_COMMENT_SUCC) {
            // Back to page 1 so getEvaListSucc builds a fresh adapter; load-more is turned off
            // meanwhile so another page is not requested during the refresh.
            loadMoreHelp.pageIndex = 1
            request() //刷新评论列表
            swipeRefreshLayout.isRefreshing = true//刷新控件状态
            courseCommentListRvAdapter?.setEnableLoadMore(false)
        }

        //提交评论，评论成功隐藏评论按钮
        if (requestCode == SubmitCommentActivity.SUBMIT_COMM_REQUEST_CODE && resultCode == SubmitCommentActivity.SUBMIT_COMM_SUCC_RESULT_CODE) {
            tv_comment.visibility = View.GONE
            // Set to "1" so the showEndComment call in the coming getEvaListSucc keeps the button
            // hidden rather than showing it again.
            isCommentScore = "1"


            // Tells the launching screen, which used COMMENT_REQUEST_CODE, that a comment was
            // submitted.
            setResult(COMMENT_SUCC_RESULT_CODE)

            loadMoreHelp.pageIndex = 1
            request() //刷新评论列表
            swipeRefreshLayout.isRefreshing = true//刷新控件状态
            courseCommentListRvAdapter?.setEnableLoadMore(false)
        }
    }
}
