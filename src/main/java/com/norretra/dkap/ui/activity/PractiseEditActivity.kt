/*
 * Full-screen editor for one practice's overview text, capped at 3000 characters with a live
 * counter. A caller opens it through startToActivity with a title and any existing text. It gets
 * the edited text back as the EDIT_CONTENT extra. Both the added "完成" button and the system back
 * press go through saveContentAndResult, so leaving this screen always returns a result.
 */
package com.norretra.dkap.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.norretra.dkap.R
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.ui.widget.DialogPracticeStandard
import com.norretra.dkap.utils.DensityUtils
import com.norretra.dkap.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_practise_edit.*
import kotlinx.android.synthetic.main.include_common_title.*

class PractiseEditActivity : BaseActivity() {

    companion object {

        /**
         * The caller matches request code 2 in onActivityResult, then checks for result code 1
         * before reading EDIT_CONTENT.
         */
        const val EDIT_COMPLETE_REQUEST_CODE = 2
        const val EDIT_COMPLETE_RESULT_CODE = 1
        const val PRACTICETITLE = "PRACTICETITLE"
        const val EDIT_CONTENT = "EDIT_CONTENT"
        const val EDIT_CONTENT_OLD = "EDIT_CONTENT_OLD"

        /**
         * Either argument may be null. A null title leaves the header text empty, and null content
         * opens an empty editor.
         */
        fun startToActivity(context: Activity, practiceTitle: String?, practiceContentOld: String?) {
            val intent = Intent(context, PractiseEditActivity::class.java)
            intent.putExtra(PRACTICETITLE, practiceTitle)
            intent.putExtra(EDIT_CONTENT_OLD, practiceContentOld)
            context.startActivityForResult(intent, EDIT_COMPLETE_REQUEST_CODE)
        }
    }

    override fun request() {

    }

    override fun setLayoutId() = R.layout.activity_practise_edit

    //练习内容标题
    private var practiceTitle: String? = null
    //练习内容
    private var practiceContentOld: String? = null

    // initView shows both fields, the title in tv_praise_title and the old content in et_content.
    override fun initData() {
        practiceTitle = intent.getStringExtra(PRACTICETITLE)
        practiceContentOld = intent.getStringExtra(EDIT_CONTENT_OLD)
    }


    // Set only by initButton. Reading it before initView has run throws
    // UninitializedPropertyAccessException.
    lateinit var completeTextView: TextView

    override fun enableChangeStatusBarHeight(): Boolean {
        //实用非默认：修改了标题的背景色
        return false
    }

    override fun initView() {
        //状态栏颜色
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_d7ad71), true)
        //修改背景
        rl_common_title.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d7ad71))
        status_bar_view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d7ad71))
        //设置其它样式
        tv_title.setTextColor(ContextCompat.getColor(this, R.color.white))
        ib_back.setImageResource(R.drawable.ic_common_return)
        tv_title.text = "练习概览"
        // The 3000 here and the "/3000" counter below must change together.
        et_content.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3000))

        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Fires on every edit, including the setText below.
                text_submit_input_number.text = (et_content.text.length).toString() + "/3000"
            }
        })


        // The watcher is added first, so this call also fills in the starting count. setText(null)
        // shows an empty field.
        et_content.setText(practiceContentOld)
        // With the back button hidden, the user can leave only through "完成" or system back, and
        // both save the result.
        ib_back.visibility = View.GONE
        tv_back.visibility = View.GONE
        //练习标准
        ll_practice_standard.setOnClickListener {

            DialogPracticeStandard(this, R.layout.dialog_practice_standard).show()
        }
        initButton()

        tv_praise_title.text = practiceTitle
    }

    //新增完成按钮
    private fun initButton() {
        // The button is built in code and attached to the shared title bar, right-aligned and
        // vertically centred with a 15dp right margin. Calling this a second time would add a
        // second button.
        completeTextView = TextView(this)
        completeTextView.setPadding(0, 0, 0, 0)
        completeTextView.text = "完成"
        completeTextView.setTextColor(Color.parseColor("#FFFFFF"))
        completeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, DensityUtils.dip2px(15f, this), 0)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        completeTextView.layoutParams = params
        rl_common_title.addView(completeTextView)


        completeTextView.setOnClickListener {
            saveContentAndResult()
        }
    }

    private fun saveContentAndResult() {
        //保存数据返回界面
        val returnData = Intent()
        // The whole text is returned even if nothing changed, so the caller always overwrites its
        // copy.
        returnData.putExtra(EDIT_CONTENT, et_content.text.toString())
        this.setResult(EDIT_COMPLETE_RESULT_CODE, returnData);

        this.finish()
    }

    override fun cancelRequest() {

    }


    override fun onBackPressed() {
        // The result is set before the default back handling, so leaving by back still returns the
        // text instead of discarding it.
        saveContentAndResult()
        super.onBackPressed()
    }
}
