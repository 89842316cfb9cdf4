/*
 * Shows the integral task screen. initView requests task state from IntegralTaskPresenter and
 * makes this fragment the click listener of four rows. getIntegralTaskSucc stores the result in
 * taskData and greys out each task the server reports as done. Two rows open CourseDetailActivity
 * with a course id taken from taskData, and the other two open fixed activities whatever the task
 * status is. Errors are shown as a toast.
 */
package com.norretra.dkap.ui.courseaudio

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetIntegralInfo
import com.norretra.dkap.presenter.IntegralTaskPresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.activity.CourseDetailActivity
import com.norretra.dkap.ui.activity.PersonalActivity
import com.norretra.dkap.ui.activity.RecommendFriendActivity
import com.norretra.dkap.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_integral_task.*

/**
 * 积分任务页面
 *
 */

class MyIntegralTaskFragment : BaseFragment(),View.OnClickListener {
    // A null view, or an id outside the four rows, matches no branch and does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_commend -> {
                startActivity(Intent(activity,RecommendFriendActivity::class.java))
            }
            R.id.ll_lianxi -> {
                // Until getIntegralTaskSucc has run, taskData is null and a tap opens nothing.
                taskData?.practice?.newestCourseId?.let { CourseDetailActivity.startToActivity(activity as Context, it) }
            }
            // This has the same null guard as the practice row, so the row does nothing before
            // data arrives or when no course id is present.
            R.id.ll_share_course -> {
                taskData?.courseOrArticle?.newestCourseId?.let { CourseDetailActivity.startToActivity(activity as Context, it) }
            }
            R.id.ll_ziliao -> {
                startActivity(Intent(activity,PersonalActivity::class.java))
            }
        }
    }
    override fun cancelRequest() {
        myIntegralPresenter.cancelRequest()
    }

    // Holds the latest successful result; it is set only in getIntegralTaskSucc and is never
    // cleared.
    private var taskData:GetIntegralInfo?=null
    private val myIntegralPresenter by lazy {
        IntegralTaskPresenter(this)
    }
    override fun setLayoutId(): Int {
        return R.layout.fragment_integral_task
    }

    override fun initView() {
        // The reply reaches the synthetic view properties, so it has to arrive while the view
        // exists; cancelRequest is the hook for stopping it.
        myIntegralPresenter.getIntegralTask()
        ll_share_course.setOnClickListener(this)
        ll_lianxi.setOnClickListener(this)
        ll_commend.setOnClickListener(this)
        ll_ziliao.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initCache() {
    }

    override fun request() {
    }
    // When the fragment is detached, activity is null and no toast appears.
    fun getIntegralTaskErr( msg:String) {
        activity?.apply{
            toast(this,msg)
        }
    }
     // Each of the four statuses is checked on its own, and only the value 1 changes the views.
     // Any other value leaves the row as the layout drew it. For example, courseOrArticleStatus 1
     // with practiceStatus 0 greys only the share course row. Because nothing resets a row, a
     // later call cannot undo a completed look.
     fun getIntegralTaskSucc( data:GetIntegralInfo) {
         taskData=data
         if(data.courseOrArticle.courseOrArticleStatus==1){
             iv_share_course.setImageResource(R.drawable.my_integral_complete_y)
             iv_complete02.visibility=View.VISIBLE
             tv_course.text="已完成"
             tv_course.setTextColor(Color.parseColor("#989898"))
         }
         if(data.practice.practiceStatus==1){
             iv_lianxi.setImageResource(R.drawable.my_integral_complete_y)
             iv_complete03.visibility=View.VISIBLE
             tv_lianxi_c.text="已完成"
             tv_lianxi_c.setTextColor(Color.parseColor("#989898"))
         }
         if(data.completeData.dataStatus==1){
             iv_ziliao.setImageResource(R.drawable.my_integral_complete_y)
             iv_complete06.visibility=View.VISIBLE
             tv_ziliao_c.text="已完成"
             tv_ziliao_c.setTextColor(Color.parseColor("#989898"))
         }
         if(data.invite.inviteStatus==1){
             iv_commend.setImageResource(R.drawable.my_integral_complete_y)
             iv_complete04.visibility=View.VISIBLE
             tv_commend_c.text="已完成"
             tv_commend_c.setTextColor(Color.parseColor("#989898"))
         }


    }
}
