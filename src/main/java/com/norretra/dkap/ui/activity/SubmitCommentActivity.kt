/*
 * Collects a written course review and a star rating, then submits them through the presenter. A
 * caller launches it with startToActivity, which puts three string extras on the Intent. initData
 * reads those extras back, and initView wires up the editor, the rating bar and the submit button.
 * The text watcher and the rating listener set two flags. Those flags recolour the button and are
 * checked again in checkEnable before onCommit runs. On success the activity sets
 * SUBMIT_COMM_SUCC_RESULT_CODE and finishes, so the launching fragment or activity can react in
 * onActivityResult.
 */
package com.norretra.dkap.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import com.norretra.dkap.R
import com.norretra.dkap.bean.PractiseSuccInfo
import com.norretra.dkap.presenter.CourseEvaluatePresenterImpl
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.utils.LoadingDialog
import com.norretra.dkap.utils.StatusBarUtils
import com.norretra.dkap.view.CourseEvaluateView
import kotlinx.android.synthetic.main.activity_course_evaluate.*
import kotlinx.android.synthetic.main.include_common_title.*

/**
 * @description:评论界面
 */
class SubmitCommentActivity : BaseActivity(), CourseEvaluateView {

    // Becomes true when the editor holds at least ten characters and is updated on every text
    // change.
    private var contentEnable:Boolean = false

    // Set to true by the first rating change; nothing in this class sets it back to false.
    private var ratingEnable:Boolean  = false

    private var ratingCount: Int = 0


    private var commentType: String? = null
    private var objectId: String ? = null
    private var parentCommentId: String ? = null

    // Filled from the rating bar and the editor at the moment the button is clicked, then
    // forwarded unchanged to onCommit.
    private var score: String  ? = null
    private var content: String ? = null

    // This activity is passed as both constructor arguments, and the presenter is built on first
    // use.
    private val courseEvaluatePresenter by lazy { CourseEvaluatePresenterImpl(this, this) }
    override fun setLayoutId(): Int {
        return R.layout.activity_course_evaluate
    }

    override fun enableChangeStatusBarHeight():Boolean = false
    override fun submitSucc(data: PractiseSuccInfo?) {
        toast(this, "提交评论成功")
        // If the activity finishes without this call, for example after a failure or a back press,
        // the caller receives RESULT_CANCELED.
        setResult(SUBMIT_COMM_SUCC_RESULT_CODE)
        finish()
    }


    override fun submitFaild() {
        toast(this, "提交评论失败")
    }

    override fun showLoading() {
        LoadingDialog.show(this)
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }


    override fun cancelRequest() {
        // Abandons an in-flight commit through the presenter.
        courseEvaluatePresenter.cancelCommit()
    }

    override fun request() {
    }

    override fun initData() {
        // Each extra may be null if the launcher passed null; the values reach the presenter as
        // they are.
        commentType = intent.getStringExtra(TYPE)
        objectId = intent.getStringExtra(OBJECTID)
        parentCommentId = intent.getStringExtra(PARENTCOMMENTID)
    }

    override fun initView() {
        //修改状态栏颜色
        // The light/dark flag is read from the window before the colour is changed to white.
        val dark = StatusBarUtils.isLightStatusBar(window)
        StatusBarUtils.setStatusBarColor(this,
                ContextCompat.getColor(this, R.color.white),
                dark)

        tv_title.text = "课程评价"
        ib_back.setOnClickListener { finish() }
        btn_submit.setOnClickListener {
            // starStep is read from the rating bar here, not from the ratingCount field that the
            // listener stores.
            score = (ratingBar.starStep.toString())
            content = (edit_text.text.toString())
            if (checkEnable()) {
                // Only reached when checkEnable passes; the final argument is always the literal
                // "1".
                courseEvaluatePresenter.onCommit(commentType, objectId, parentCommentId, score, content, "1")
            }
        }
        //添加输入评语字数过滤器
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = InputFilter.LengthFilter(300)
        // Assigning a new array replaces any filters set in the layout. Text typed or pasted
        // beyond 300 characters is cut off.
        edit_text.filters = filters
        //添加输入评语监听
        edit_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Ten characters is the minimum, matching the hint in checkEnable; whitespace
                // counts. The 300 filter caps the other end.
                if (edit_text.text.length < 10) {
                    contentEnable = false
                } else {
                    contentEnable = true
                }
                changeSubmitButtonStatus()
            }
        })
        //添加评分监听
        ratingBar.setOnRatingChangeListener { ratingCount ->
            ratingEnable = true
            this.ratingCount = ratingCount.toInt()
            changeSubmitButtonStatus()
        }
    }

    // Only the colour changes and the button stays clickable, which is why the click handler
    // checks again through checkEnable.
    fun changeSubmitButtonStatus() {
        if (contentEnable && ratingEnable) {
            btn_submit.setBackgroundColor(Color.parseColor("#D7AD71"))
        } else {
            btn_submit.setBackgroundColor(Color.parseColor("#999999"))
        }

    }

    /**
     * 检查评语和评分是否满足提交条件
     * @return 满足：true 不满足：false
     */
    private fun checkEnable(): Boolean {
        // The text is checked first, so with neither condition met only the length toast is shown.
        if (contentEnable == false) {
            toast(this, "请写下10字以上评语")
            return false
        }
        if (ratingEnable == false) {
            toast(this, "请选择评分等级")
            return false
        }
        return true
    }

    /**
     * @description:启动器
     */
    companion object {
        /**
         * The caller should match this request code together with the success result code below in
         * onActivityResult.
         */
        const val SUBMIT_COMM_REQUEST_CODE:Int = 0x003
        const val SUBMIT_COMM_SUCC_RESULT_CODE:Int = 0x004
        const val TYPE = "TYPE"
        const val OBJECTID = "OBJECTID"
        const val PARENTCOMMENTID = "PARENTCOMMENTID"

        fun startToActivity(mActivity: Activity,commentType:String?,objectId:String?,parentCommentId:String?) {
            start(mActivity, null,commentType, objectId, parentCommentId)
        }

        fun startToActivity(mActivity: Activity, mFragment: Fragment? ,commentType:String?,objectId:String?,parentCommentId:String?) {
            start(mActivity, mFragment,commentType, objectId, parentCommentId)
        }

        /**
         * With a fragment, the result goes to that fragment's onActivityResult; otherwise it goes
         * to mActivity. mActivity is always the Intent's context.
         */
        private fun start(mActivity: Activity, mFragment: Fragment?,commentType:String?,objectId:String?,parentCommentId:String?) {
            val intent = Intent(mActivity, SubmitCommentActivity::class.java)
            intent.putExtra(TYPE, commentType)
            intent.putExtra(OBJECTID, objectId)
            intent.putExtra(PARENTCOMMENTID, parentCommentId)
            if (mFragment != null) {
                mFragment.startActivityForResult(intent, SUBMIT_COMM_REQUEST_CODE)
            } else {
                mActivity.startActivityForResult(intent, SUBMIT_COMM_REQUEST_CODE)
            }
        }
    }

}
