/*
 * Shows one practice for editing and sends it to the server as a draft or as a final submission.
 * The launcher passes ids, title, status and teacher name as extras, and initData reads them.
 * Unless the status is audit, request loads the saved overview through the presenter, and
 * onPracticeOverviewSucc fills the title and content. It also adds a submit button and a save icon
 * to the title bar. Both controls call the same presenter method, and saveOrSubmit tells the
 * result callbacks which one ran. The body text is edited in PractiseEditActivity and returns
 * through onActivityResult.
 */
package com.norretra.dkap.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import com.norretra.dkap.R
import com.norretra.dkap.bean.PractiseSaveDataInfo
import com.norretra.dkap.bean.SubmitPractiseSuccInfo
import com.norretra.dkap.presenter.SaveCourseUserPracticePresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.ui.widget.DialogPracticeStandard
import com.norretra.dkap.utils.DensityUtils
import com.norretra.dkap.utils.LoadingDialog
import com.norretra.dkap.utils.StatusBarUtils
import com.norretra.dkap.view.SaveCourseUserPracticeView
import kotlinx.android.synthetic.main.activity_practise_overview.*
import kotlinx.android.synthetic.main.include_common_title.*

class PractiseOverviewActivity : BaseActivity(),SaveCourseUserPracticeView {

    // Both views are created only in initRightButtons, so they stay null until the buttons are
    // built.
    private var submitBtn:Button? = null
    private var saveImageView:ImageView? = null
    private var practiceId:String? = null
    private var practiceTitle:String? = null
    private var practiceStatus:String? = null
    private var teacherName:String? = null
    private var courseId:String? = null
    // "0" means save draft and "1" means submit. A click handler sets it before the presenter
    // call, and both result callbacks branch on it; any other value makes them do nothing.
    var saveOrSubmit = ""
    // Set when the back dialog starts the save, so a successful save also closes the screen.
    var isBackSave = false
    // The practice body text. Its length is checked against 200 for the submit rule and the count
    // badge.
    var practiceContent = ""

    // Created on first use and bound to this activity as its view.
    val saveCourseUserPracticePresenter by lazy{SaveCourseUserPracticePresenter(this)}

    companion object Launcher {
        const val EXTRA_PRACTICE_ID:String = "PRACTICEID"
        const val EXTRA_PRACTICE_TITLE:String = "PRACTICETITLE"
        const val EXTRA_PRACTICE_STATUS:String = "PRACTICESTATUS"
        const val EXTRA_TEACHER_NAME:String = "TEACHER_NAME"
        const val EXTRA_COURSE_ID:String = "COURSE_ID"
        const val REQUEST_CODE:Int = 1
        /**
         * Returned to the caller after any successful save or submit.
         */
        const val SUBMIT_SUCC_RESULT_CODE:Int = 2
        /**
         * Statuses arrive as strings and are compared by value in request.
         */
        val PRACTICE_STATUS_AUDIT = "-1"
        val PRACTICE_STATUS_BEGIN = "0"
        val PRACTICE_STATUS_CONTINUE = "1"
        val PRACTICE_STATUS_WATCH = "2"

        /**
         * When a fragment is given, it starts the activity, so the result reaches that fragment's
         * onActivityResult instead of the activity's.
         */
        fun startPractiseOverviewActivity(context:Activity,fragment:Fragment?,practiceId:String?,practiceTitle:String?,practiceStatus:String?,teacherName:String?,courseId:String?){
            val intent = Intent(context,PractiseOverviewActivity::class.java)
            intent.putExtra(EXTRA_PRACTICE_ID,practiceId)
            intent.putExtra(EXTRA_PRACTICE_TITLE,practiceTitle)
            intent.putExtra(EXTRA_PRACTICE_STATUS,practiceStatus)
            intent.putExtra(EXTRA_TEACHER_NAME,teacherName)
            intent.putExtra(EXTRA_COURSE_ID,courseId)
            if(fragment != null){
                fragment.startActivityForResult(intent,REQUEST_CODE)
            }else{
                context.startActivityForResult(intent,REQUEST_CODE)
            }
        }
    }

    // A missing extra leaves the matching field null.
    override fun initData() {
        intent.let {
            practiceId = it.getStringExtra(EXTRA_PRACTICE_ID)
            practiceTitle = it.getStringExtra(EXTRA_PRACTICE_TITLE)
            practiceStatus = it.getStringExtra(EXTRA_PRACTICE_STATUS)
            teacherName = it.getStringExtra(EXTRA_TEACHER_NAME)
            courseId = it.getStringExtra(EXTRA_COURSE_ID)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_practise_overview
    }

    override fun enableChangeStatusBarHeight(): Boolean = false

    override fun initView() {
        StatusBarUtils.setStatusBarColor(this,ContextCompat.getColor(this,R.color.color_d7ad71),true)
        rl_common_title.setBackgroundColor(ContextCompat.getColor(this,R.color.color_d7ad71))
        status_bar_view.setBackgroundColor(ContextCompat.getColor(this,R.color.color_d7ad71))
        tv_title.setTextColor(ContextCompat.getColor(this,R.color.white))
        ib_back.setImageResource(R.drawable.ic_common_return)
        tv_title.text = "练习概览"
        // Limits the user's practice title to 20 characters.
        et_title.filters = arrayOf(InputFilter.LengthFilter(20))
        tv_teacher_question.text = "点此回答" + teacherName + "老师的问题"
        ib_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                    // The screen closes without asking only when both content and title are empty;
                    // otherwise the user must confirm a save first.
                    if(practiceContent.length == 0 && et_title.text.length == 0){
                    finish()
                    }else{
                        LoadingDialog.showConfirmDialog(this@PractiseOverviewActivity,"提示","是否退出练习",true,
                                "取消",true,"保存并退出",object :LoadingDialog.DialogCallback{

                            override fun onCancel() {
                            }

                            override fun onConfirm() {
                                // Uses the same path as the save icon, with saveOrSubmit "0". If
                                // the icon has not been created yet, saveImageView is null, nothing
                                // is saved and the flag stays clear for a later save.
                                isBackSave = saveImageView != null
                                saveImageView?.performClick()
                            }
                        })
                }
            }
        })
        ll_practice_standard.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                    DialogPracticeStandard(this@PractiseOverviewActivity,R.layout.dialog_practice_standard).show()
            }
        })
        ll_practice.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens the editor with the current title and content. The edited text comes back
                // through onActivityResult.
                PractiseEditActivity.startToActivity(this@PractiseOverviewActivity,practiceTitle,practiceContent)
            }

        })
        tv_praise_title.text = practiceTitle
    }

    // An audit status shows the title-bar buttons at once without loading. Every other status,
    // including null, fetches the overview by courseId behind the page loading view.
    override fun request() {
        when(practiceStatus){
            PRACTICE_STATUS_AUDIT -> initRightButtons()
            else -> {
                page_loading.visibility = View.VISIBLE
                saveCourseUserPracticePresenter.getPracticeOverview(courseId)
            }
        }
    }

    override fun cancelRequest() {
        saveCourseUserPracticePresenter.cancelSaveCourseUserPractice()
    }

    // The empty let lambdas return Unit, so each elvis runs initRightButtons only when its field
    // is null. The first call sets both fields, so after a first load the second check finds
    // saveImageView set and builds nothing.
    override fun onPracticeOverviewSucc(info: PractiseSaveDataInfo?) {
        submitBtn?.let {
        }?:initRightButtons()
        saveImageView?.let {
        }?:initRightButtons()
        page_loading.visibility = View.GONE
        et_title.setText(info!!.userPracticeTitle)
        // Replaces any local content with the server copy, then refreshes the 200-character badge.
        practiceContent = info.content
        tv_praise_title.text = info.practiceTitle
        updateNumStatus()
    }


    // Hides the loading view and shows the error text; no buttons are added.
    override fun onPracticeOverviewFailed(errorString: String) {
        page_loading.visibility = View.GONE
        toast(errorString)
    }

    override fun showLoading() {
        // Dismissing the loading dialog, including by the user, cancels the pending request
        // through cancelRequest.
        LoadingDialog.show(this).setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(dialog: DialogInterface?) {
                cancelRequest()
            }

        })
    }
    override fun hideLoading() {
        LoadingDialog.dismiss()
    }


    // Each call makes a new submit Button and save ImageView, adds them to rl_common_title, and
    // stores them in the fields.
    private fun initRightButtons(){
        submitBtn = Button(this)
        val submitBtn = submitBtn!!
        submitBtn.text = "提交"
        submitBtn.textSize = 14f
        submitBtn.setPadding(0,0,0,0)
        submitBtn.setTextColor(Color.parseColor("#D7AD71"))
        submitBtn.setBackgroundResource(R.drawable.shape_practise_overview_submit_btn_bg)
        // The submit button is 60 by 30 dp, centred vertically at the right edge with a 15 dp
        // right margin.
        val params = RelativeLayout.LayoutParams(DensityUtils.dip2px(60f,this),DensityUtils.dip2px(30f,this))
        params.setMargins(0,0,DensityUtils.dip2px(15f,this),0)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        submitBtn.gravity = Gravity.CENTER
        submitBtn.layoutParams = params
        rl_common_title.addView(submitBtn)
        submitBtn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Set before validation, so a rejected submit still leaves saveOrSubmit at "1".
                saveOrSubmit = "1"
                val title = et_title.text.toString()
                if(title.isEmpty()){
                    toast("标题不能为空")
                    return
                }
                // Submitting needs at least 200 characters: 199 is rejected with a toast, while
                // 200 goes to the presenter.
                if(practiceContent.length < 200) {
                    toast("练习内容未达到200字")
                    return
                }
                saveCourseUserPracticePresenter.saveCourseUserPractice(practiceId,saveOrSubmit,title,practiceContent)
            }

        })
        val saveImageView = ImageView(this)
        this.saveImageView = saveImageView
        saveImageView.setPadding(0,0,0,0)
        saveImageView.setImageResource(R.drawable.practice_save_icon)
        // An 18 dp square icon with a 23 dp left margin.
        val params2 = RelativeLayout.LayoutParams(DensityUtils.dip2px(18f,this),DensityUtils.dip2px(18f,this))
        params2.setMargins(DensityUtils.dip2px(23f,this),0,0,0)
        params2.addRule(RelativeLayout.CENTER_VERTICAL)
        // anchored to a view of the title bar by its resource id
        params2.addRule(RelativeLayout.RIGHT_OF,2131230868)
        saveImageView.layoutParams = params2
        rl_common_title.addView(saveImageView)
        saveImageView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // A draft save skips both checks, so an empty title or short content is sent as
                // is.
                saveOrSubmit = "0"
                val title = et_title.text.toString()
                saveCourseUserPracticePresenter.saveCourseUserPractice(practiceId,saveOrSubmit,title,practiceContent)
            }

        })
    }

    /**
     * 更新字数完成状态
     */
    fun updateNumStatus(){
        // Uses the same 200-character threshold as submit, so the badge shows completion exactly
        // when submit would pass its length check.
        if(practiceContent.length >= 200){
            iv_num_complete.visibility = View.VISIBLE
            tv_num.text="达到\n200字"
            tv_num.setTextColor(ContextCompat.getColor(this,R.color.white))
            ll_num_status.setBackgroundResource(R.drawable.practice_original_bottom_frame_left_y)
        }else{
            iv_num_complete.visibility = View.GONE
            tv_num.text="未达到\n200字"
            tv_num.setTextColor(ContextCompat.getColor(this,R.color.color_d7ad71))
            ll_num_status.setBackgroundResource(R.drawable.practice_original_bottom_frame_left)
        }
    }

    // Runs for results from the editor started in ll_practice's handler.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on a completed edit with data present. The EDIT_CONTENT extra then replaces the
        // whole content.
        if(requestCode == PractiseEditActivity.EDIT_COMPLETE_REQUEST_CODE && resultCode == PractiseEditActivity.EDIT_COMPLETE_RESULT_CODE && data != null){
            practiceContent = data.getStringExtra(PractiseEditActivity.EDIT_CONTENT)
            updateNumStatus()
        }
    }

    // Only a failed draft save that came from the back dialog offers to exit without saving.
    // isBackSave is cleared in every "0" case, so a later save from the icon does not close the
    // screen.
    override fun onSaveCourseUserPracticeFailed(errorString:String){
        when(saveOrSubmit){
            "0" -> {
                toast("保存失败")
                if(isBackSave){
                    LoadingDialog.showConfirmDialog(this,"提示","保存草稿失败是否退出",true,
                            "取消",true,"确认退出",object :LoadingDialog.DialogCallback{
                        override fun onCancel() {
                        }

                        override fun onConfirm() {
                            finish()
                        }
                    })
                }
                isBackSave = false
            }
            "1" -> {toast("提交失败")}
        }
    }

    // A draft save sets the result but keeps the screen open unless it came from the back dialog.
    // A submission opens the returned url in CommonWebActivity, then sets the result and closes.
    override fun onSubmitPractiseSucc(info: SubmitPractiseSuccInfo?) {
        when(saveOrSubmit){
            "0" -> {
                toast("保存成功")
                setResult(SUBMIT_SUCC_RESULT_CODE)
                if(isBackSave){
                    finish()
                }
            }
            "1" -> {
                toast("提交成功")
                CommonWebActivity.start(this,info!!.url,getString(R.string.practices_title))
                setResult(SUBMIT_SUCC_RESULT_CODE)
                finish()
            }
        }
    }

}
