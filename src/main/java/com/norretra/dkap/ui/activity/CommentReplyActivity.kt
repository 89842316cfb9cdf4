/*
 * Lets the user write and send a reply to a comment, then reports success back to the screen that
 * opened it. startToActivity packs the target id, comment type, parent comment id and title into
 * the intent, initData reads them back, and initView builds the title, a send button and the input
 * box. A tap on send passes the text to CourseEvaluatePresenterImpl, which answers through the
 * CourseEvaluateView callbacks below: success sets a result code and closes, failure only shows a
 * toast. A TextWatcher keeps a character counter and the button's colours in step with whether the
 * input is empty.
 */
package com.norretra.dkap.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.norretra.dkap.R
import com.norretra.dkap.bean.PractiseSuccInfo
import com.norretra.dkap.presenter.CourseEvaluatePresenterImpl
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.utils.DensityUtils
import com.norretra.dkap.utils.LoadingDialog
import com.norretra.dkap.utils.StatusBarUtils
import com.norretra.dkap.view.CourseEvaluateView

class CommentReplyActivity : BaseActivity(), CourseEvaluateView {

    /**
     * Built lazily, so the first send tap or cancelRequest creates it; the activity is passed for
     * both constructor parameters.
     */
    private val courseEvaluatePresenter by lazy {
        CourseEvaluatePresenterImpl(this, this)
    }
    /**
     * Start as empty strings, but initData overwrites them with getStringExtra, which yields null
     * for any extra the caller did not put, so all four may be null when sent.
     */
    var commentType: String? = "";
    var parentcommentId: String? = ""
    var contentId: String? = ""
    var title: String? = ""


    companion object {
        val OBJECTID = "OBJECTID"
        val TYPE = "TYPE"
        val PARENTCOMMENTID = "PARENTCOMMENTID"

        /**
         * 页面标题
         */
        val ACTIVITY_TITLE = "ACTIVITY_TITLE"

        /**
         * 发表评论请求码
         */
        val REQUEST_CODE_COMMENT = 1

        /**
         * 发表评论结果码
         */
        val RESULT_CODE_COMMENT_SUCC = 2


        /**
         * Opens with REQUEST_CODE_COMMENT (1); the caller's onActivityResult gets
         * RESULT_CODE_COMMENT_SUCC (2) only after a successful reply, and the default cancelled
         * result when the user backs out.
         */
        fun startToActivity(
            mActivity: Activity,
            contentId: String?,
            commentType: String?,
            parentcommentId: String?, title: String?
        ) {
            val intent = Intent(
                mActivity,
                CommentReplyActivity::class.java
            )
            intent.putExtra(OBJECTID, contentId)
            intent.putExtra(TYPE, commentType)
            intent.putExtra(PARENTCOMMENTID, parentcommentId)
            intent.putExtra(ACTIVITY_TITLE, title)
            mActivity.startActivityForResult(intent, REQUEST_CODE_COMMENT)
        }


    }

    override fun enableChangeStatusBarHeight() = false

    override fun setLayoutId() = R.layout.activity_comment_reply

    override fun cancelRequest() {
        courseEvaluatePresenter.cancelCommit()
    }

    override fun initData() {

        commentType = intent.getStringExtra(TYPE)
        parentcommentId = intent.getStringExtra(PARENTCOMMENTID)
        contentId = intent.getStringExtra(OBJECTID)
        title = intent.getStringExtra(ACTIVITY_TITLE)
    }

    override fun initView() {

        StatusBarUtils.setTransparentStatusBar(window)
        // TextUtils.isEmpty is true for both null and "", so a missing or blank title falls back
        // to the fixed default label.
        if (TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_title).setText("回复")
        } else {
            findViewById<TextView>(R.id.tv_title).setText(title)
        }

        findViewById<ImageButton>(R.id.ib_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Must run before the TextWatcher is added, because afterTextChanged reads the lateinit
        // button and would throw if it were still unassigned.
        initCommitButton()
        //设置输入框的最大长度
        findViewById<EditText>(R.id.edit_submit).filters = Array<InputFilter>(
            1
        ) { InputFilter.LengthFilter(500) }
        //输入改变和已输入字样改变
        findViewById<EditText>(R.id.edit_submit)
            .addTextChangedListener(object : TextWatcher {
                // The counter shows the current length over the 500 cap set by the LengthFilter,
                // e.g. typing 12 characters shows "12/500"; since the filter blocks longer input,
                // the count stays at or below 500.
                override fun afterTextChanged(s: Editable?) {
                    findViewById<TextView>(R.id.text_submit_input_number)
                        .setText(findViewById<EditText>(R.id.edit_submit).text.length.toString() + "/500")
                    if (findViewById<EditText>(R.id.edit_submit).text.isEmpty()) {
                        //输入区域为空时按钮显示为灰色
                        button.setBackgroundResource(R.drawable.shape_comment_reply_btn_bg)
                        button.setTextColor(Color.parseColor("#999999"))
                    } else {
                        button.setBackgroundResource(R.drawable.shape_comment_reply_btn_bg_enable)
                        button.setTextColor(Color.parseColor("#FFFFFF"))
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            })
    }

    /**
     * Created in code rather than in the layout XML and added into the shared title bar
     * RelativeLayout, so it only exists after initCommitButton has run.
     */
    lateinit var button: Button
    private fun initCommitButton() {
        button = Button(this@CommentReplyActivity)
        button.text = "发送"
        button.textSize = 14F
        button.setPadding(0, 0, 0, 0)
        button.setTextColor(Color.parseColor("#999999"))
        button.setBackgroundResource(R.drawable.shape_comment_reply_btn_bg)
        // Size is 50 by 24 dp, converted to pixels for this screen's density, with a 15 dp right
        // margin; the two rules pin it to the right edge of the title bar and centre it
        // vertically.
        val layoutParamsButton = RelativeLayout.LayoutParams(
            DensityUtils.dip2px(50f, this@CommentReplyActivity),
            DensityUtils.dip2px(24f, this@CommentReplyActivity)
        )
        layoutParamsButton.setMargins(
            0,
            0,
            DensityUtils.dip2px(15f, this@CommentReplyActivity),
            0
        )
        layoutParamsButton.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        button.gravity = Gravity.CENTER
        button.setLayoutParams(layoutParamsButton)
        findViewById<RelativeLayout>(R.id.rl_common_title).addView(button)
        //设置发送按钮的回调方法
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Only an empty box is rejected; text made only of spaces passes this check and is
                // sent.
                if (findViewById<EditText>(R.id.edit_submit).text.isEmpty()) {
                    toast(
                        this@CommentReplyActivity,
                        "评论内容不能为空"
                    )
                    return
                }
                val content = findViewById<EditText>(R.id.edit_submit).text
                courseEvaluatePresenter.onCommit(
                    commentType, contentId, parentcommentId, null, content.toString(),
                    null
                )
            }
        })
    }

    override fun request() {
    }

    /**
     * setResult must come before finish so the result code reaches the calling activity.
     */
    override fun submitSucc(info: PractiseSuccInfo?) {
        toast(
            this@CommentReplyActivity,
            "回复成功"
        )
        setResult(RESULT_CODE_COMMENT_SUCC)
        finish()
    }

    /**
     * The screen stays open with the typed text intact, so the user can tap send again.
     */
    override fun submitFaild() {
        toast(
            this@CommentReplyActivity,
            "回复失败"
        )
    }

    override fun showLoading() {
        LoadingDialog.show(this)
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }
}
