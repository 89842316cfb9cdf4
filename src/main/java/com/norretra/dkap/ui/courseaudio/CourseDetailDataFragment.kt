/*
 * Shows one course's detail data as a list and sends taps on its note, submit-comment and
 * all-comments items to other screens. getInstans packs the course object and a string map into
 * the fragment arguments. initView reads them back, hides the loading view, fills the RecyclerView
 * from the presenter's item list and installs the child-click handler. Opening notes and
 * submitting a comment are allowed only when isFree() or isPay() returns "1". onActivityResult
 * sets commentScore to "1" after a successful comment.
 */
package com.norretra.dkap.ui.courseaudio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.norretra.dkap.R
import com.norretra.dkap.bean.CourseDetailInfo
import com.norretra.dkap.isNotNullAndNotZero
import com.norretra.dkap.presenter.CourseDetailDataPreImpl
import com.norretra.dkap.toast
import com.norretra.dkap.ui.activity.CommonWebActivity
import com.norretra.dkap.ui.activity.CourseEvaluateListActivity
import com.norretra.dkap.ui.activity.SubmitCommentActivity
import com.norretra.dkap.ui.adapter.CourseDetailTabDataRvAdapter
import com.norretra.dkap.ui.base.BaseFragment
import com.norretra.dkap.utils.SerializableMap

class CourseDetailDataFragment: BaseFragment() {

    private val courseDetailDataPre by lazy { CourseDetailDataPreImpl() }
    var courseInfos: CourseDetailInfo? = null
    var courseInfosMap: MutableMap<String, String?> = mutableMapOf()

    companion object {
        const val BUNDLE_KEY_COURSEDETAILINFO = "BUNDLE_KEY_COURSEDETAILINFO"
        const val BUNDLE_KEY_COURSEINFOSMAP = "BUNDLE_KEY_COURSEINFOSMAP"

        // The map is wrapped in SerializableMap because putSerializable needs a Serializable
        // value, and initView unwraps it under the same key.
        fun getInstans(courseInfos: CourseDetailInfo, courseInfosMap: MutableMap<String, String?>): CourseDetailDataFragment {
            val fragment = CourseDetailDataFragment()
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_KEY_COURSEDETAILINFO, courseInfos)
            val serializableMap = SerializableMap()
            serializableMap.setMap(courseInfosMap)
            bundle.putSerializable(BUNDLE_KEY_COURSEINFOSMAP, serializableMap)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initCache() {

    }

    override fun cancelRequest() {

    }

    override fun setLayoutId(): Int = R.layout.layout_course_detail_vp

    override fun request() {}

    override fun initView() {
        // Both arguments must be set by getInstans. A missing map makes the cast on the next line
        // throw, and a null courseInfos fails at the !! below.
        courseInfos = arguments?.getSerializable(BUNDLE_KEY_COURSEDETAILINFO) as CourseDetailInfo?
        courseInfosMap = (arguments?.getSerializable(BUNDLE_KEY_COURSEINFOSMAP) as SerializableMap).map
        // The loading view is hidden at once because all the data comes from the arguments;
        // request() fetches nothing.
        requireView().findViewById<View>(R.id.item_loading).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        val list = courseDetailDataPre.getMultiItemTypeList(courseInfos!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                CourseDetailTabDataRvAdapter(activity as Context, list.toMutableList(), courseInfos, courseInfosMap)
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as CourseDetailTabDataRvAdapter).setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.layout_note -> {
                    // Only free or purchased courses may open their notes
                    if (courseInfos?.isFree() != "1" && courseInfos?.isPay() != "1") {
                        activity?.toast(getString(R.string.course_detail_not_buy))
                        return@setOnItemChildClickListener
                    }
                    // Only the first note's url is opened. When the check fails, the tap does
                    // nothing after the purchase gate.
                    if (courseInfos?.courseNotes.isNotNullAndNotZero())
                        CommonWebActivity.start(
                                activity!!,
                                courseInfos!!.courseNotes[0].url,
                                "笔记",
                                false
                        )
                }
                R.id.tv_submit_comm -> {
                    // This is the same free-or-purchased gate as the note branch, so unbought
                    // courses get the same toast.
                    if (courseInfos?.isFree() != "1" && courseInfos?.isPay() != "1") {
                        activity?.toast(getString(R.string.course_detail_not_buy))
                        return@setOnItemChildClickListener
                    }
                    // A value of "1" means the course was already rated. After a successful
                    // submission, onActivityResult sets commentScore to "1", so a second tap shows
                    // this toast instead of reopening the form.
                    if (courseInfos?.isCommentScore() == "1") {
                        activity?.toast("该课程已经评价过了")
                    } else {
                        // This fragment is passed as the caller so the result comes back to
                        // onActivityResult below.
                        SubmitCommentActivity.startToActivity(
                                activity!!,
                                this,
                                "1",
                                courseInfos?.courseId,
                                null
                        )
                    }
                }
                // The evaluation list opens for every course, with no purchase gate. The last
                // argument is true only when the course is free or bought.
                R.id.tv_all_comm -> {
                    CourseEvaluateListActivity.start(
                            activity!!,
                            this,
                            courseInfos?.courseId,
                            courseInfos?.isCommentScore(),
                            if (courseInfos?.isFree() == "1" || courseInfos?.isPay() == "1") {
                                true
                            } else {
                                false
                            }
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either successful result marks the course as commented in memory only, without any
        // reload. For example, a submit that returns SUBMIT_COMM_SUCC_RESULT_CODE makes the next
        // tap on tv_submit_comm show the already-rated toast.
        if (requestCode == SubmitCommentActivity.SUBMIT_COMM_REQUEST_CODE && resultCode == SubmitCommentActivity.SUBMIT_COMM_SUCC_RESULT_CODE) {
            courseInfos?.commentScore = "1"
        } else if (requestCode == CourseEvaluateListActivity.COMMENT_REQUEST_CODE && resultCode == CourseEvaluateListActivity.COMMENT_SUCC_RESULT_CODE) {
            courseInfos?.commentScore = "1"
        }
    }
}
