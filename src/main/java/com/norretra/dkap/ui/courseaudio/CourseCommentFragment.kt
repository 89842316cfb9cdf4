/*
 * Course practice page. request loads the course's practice and the first page of other users'
 * answers through CourseDetailNotePresenter, and showCourseNote builds a new adapter for that
 * result. Later pages are requested from the adapter's load-more callback and appended by
 * showPracticeList, which advances pageIndex only on success. A successful submission from the
 * practice overview reloads everything from page 1.
 */
package com.norretra.dkap.ui.courseaudio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.norretra.dkap.R
import com.norretra.dkap.bean.CourseNoteInfo
import com.norretra.dkap.presenter.CourseDetailNotePresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.activity.PractiseOverviewActivity
import com.norretra.dkap.ui.adapter.CourseDetailTabPracticeAdapter
import com.norretra.dkap.ui.base.BaseFragment
import com.norretra.dkap.view.CourseDetailNoteView

/**
 * 课程详情第 3 页：课程练习和大家的练习答案（分页加载），可进入练习概览作答
 */
class CourseCommentFragment : BaseFragment(), CourseDetailNoteView {
    companion object {
        const val BUNDLE_KEY_COURSE_ID = "BUNDLE_KEY_COURSE_ID"
        const val PAGE_SIZE = 10
        /**
         * The course id travels in arguments so that it survives the fragment being recreated.
         * initView reads it back.
         */
        fun newInstance(courseId: String?) = CourseCommentFragment().apply {
            arguments = Bundle().apply {
                putString(BUNDLE_KEY_COURSE_ID, courseId)
            }
        }
    }

    private var courseId: String? = null
    /**
     * The last page of answers already shown. Page 1 arrives together with the course note.
     */
    private var pageIndex = 1
    private var adapter: CourseDetailTabPracticeAdapter? = null
    private val courseDetailNotePresenter by lazy { CourseDetailNotePresenter(this) }

    /**
     * Looked up through requireView on every access, so it throws if used while there is no view.
     */
    private val recyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun setLayoutId(): Int = R.layout.layout_course_detail_vp

    override fun initCache() {
    }

    override fun initView() {
        courseId = arguments?.getString(BUNDLE_KEY_COURSE_ID)
        recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    override fun request() {
        courseDetailNotePresenter.getCourseDetailNote(courseId)
    }

    override fun showLoading() {
        view?.findViewById<View>(R.id.item_loading)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.item_loading)?.visibility = View.GONE
    }

    override fun showCourseNote(courseNoteInfo: CourseNoteInfo?) {
        // Each full load restarts paging with a fresh adapter, so any earlier load-more state is
        // dropped.
        pageIndex = 1
        val practice = courseNoteInfo?.coursePractice
        val adapter = CourseDetailTabPracticeAdapter(activity as Context, courseDetailNotePresenter.getItemType(courseNoteInfo), courseNoteInfo)
        // With no practice, the list shows the empty page instead of rows.
        if (practice == null) adapter.setEmptyView(layoutInflater.inflate(R.layout.page_empty, recyclerView, false))
        adapter.setOnItemChildClickListener { _, view, _ ->
            if (view.id == R.id.tv_my_practise) {
                PractiseOverviewActivity.startPractiseOverviewActivity(activity!!, this, practice?.practiceId, practice?.title,
                        practice?.practiceStatus, practice?.lecturerName, courseId)
            }
        }
        adapter.setOnLoadMoreListener({
            // Asks for the page after pageIndex. With pageIndex at 1, this is page 2 of PAGE_SIZE
            // answers.
            courseDetailNotePresenter.getPracticeList(practice?.practiceId, pageIndex + 1, PAGE_SIZE)
        }, recyclerView)
        recyclerView.adapter = adapter
        // A first page shorter than PAGE_SIZE means there is nothing more to load, so loading more
        // is ended with the end footer hidden.
        if ((courseNoteInfo?.courseUserPracticeList?.size ?: 0) < PAGE_SIZE) adapter.loadMoreEnd(true)
        this.adapter = adapter
    }

    override fun showError(errorMessage: String) {
        hideLoading()
        activity?.toast(errorMessage)
    }

    override fun showPracticeList(courseUserPracticeList: List<CourseNoteInfo.CourseUserPracticeList>?) {
        val list = courseUserPracticeList ?: listOf()
        // Example: page 2 returns 4 answers, so pageIndex becomes 2, and since 4 < 10, loading
        // more ends. A full page of 10 would allow another request for page 3.
        pageIndex++
        adapter?.mAddData(list)
        adapter?.addData(courseDetailNotePresenter.getListItemType(list))
        if (list.size < PAGE_SIZE) adapter?.loadMoreEnd() else adapter?.loadMoreComplete()
    }

    override fun showPracticeListFailed() {
        // pageIndex is left unchanged, so a retry asks for the same page again.
        adapter?.loadMoreFail()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 练习提交后刷新练习状态和答案列表
        if (requestCode == PractiseOverviewActivity.REQUEST_CODE && resultCode == PractiseOverviewActivity.SUBMIT_SUCC_RESULT_CODE) {
            request()
        }
    }

    override fun cancelRequest() {
        courseDetailNotePresenter.cancelRequest()
    }
}
