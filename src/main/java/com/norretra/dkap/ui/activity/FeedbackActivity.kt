/*
 * Collects a feedback submission: four checkboxes pick one or more feedback types, and a text
 * field holds the message. Each checkbox writes its state into checkBoxMap. Typing toggles the
 * submit button. On submit, the checked type numbers are joined into a string and passed with the
 * text to the presenter. The success callback shows a toast and closes the screen.
 */
package com.norretra.dkap.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.norretra.dkap.R
import com.norretra.dkap.presenter.FeedBackPrestener
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_feed_back_new.*
import kotlinx.android.synthetic.main.include_common_title.*

class FeedbackActivity : BaseActivity() {

    private val feedBackPrestener: FeedBackPrestener by lazy { FeedBackPrestener(this) }

    // Maps checkbox number 1–4 to its checked state; mutableMapOf keeps insertion order, so types
    // are always emitted in the order 1, 2, 3, 4.
    var checkBoxMap: MutableMap<Int, Boolean> = mutableMapOf()

    override fun cancelRequest() {
        feedBackPrestener.onCancel()
    }

    override fun initView() {
        // Seeding all four keys is required: getFeedbackType dereferences each value with !!, and
        // checkTypeSelector only sees keys present here.
        checkBoxMap[1] = false
        checkBoxMap[2] = false
        checkBoxMap[3] = false
        checkBoxMap[4] = false

        ib_back.setOnClickListener { finish() }
        tv_title.text = "反馈建议"

        // Stays disabled until the text watcher sees non-empty content, so submit needs both text
        // and at least one type.
        bt_commit.isEnabled = false

        /**
         * 提交反馈
         */
        bt_commit.setOnClickListener {
            //判断有没有选择类型

            if (checkTypeSelector()) {
                feedBackPrestener.submit(getFeedbackType().toString(), et_content.text.toString())
            } else {
                toast("至少选择一个类型")
            }
        }

        cb_1.setOnCheckedChangeListener { _, isChecked ->
            checkBoxMap.put(1, isChecked)
        }
        cb_2.setOnCheckedChangeListener { _, isChecked ->
            checkBoxMap.put(2, isChecked)

        }
        cb_3.setOnCheckedChangeListener { _, isChecked ->
            checkBoxMap.put(3, isChecked)
        }
        cb_4.setOnCheckedChangeListener { _, isChecked ->
            checkBoxMap.put(4, isChecked)
        }



        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Any non-empty content, even whitespace only, enables submit; clearing all text
            // disables it again.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (charSequence.length == 0) {
                    bt_commit.isEnabled = false
                } else {
                    bt_commit.isEnabled = true
                }

            }

        })
    }


    fun upFeedBackErr(msg: String) {
        toast(msg)
    }

    fun upFeedBackSucc() {
        toast("反馈提交成功")
        finish()
    }

    override fun initData() {
    }

    override fun request() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_feed_back_new
    }

    // Returns true on the first checked box; with none checked, the click handler shows a toast
    // instead of submitting.
    private fun checkTypeSelector(): Boolean {
        checkBoxMap.values.forEach {
            if (it)
                return true
        }
        return false
    }

    // Example: with boxes 1 and 3 checked, this returns "1,3," with a trailing comma.
    fun getFeedbackType(): StringBuilder {
        val sb: StringBuilder = StringBuilder()
        checkBoxMap.keys.forEach {
            if (checkBoxMap[it]!!) {
                sb.append(it).append(",")
            }
        }
        return sb
    }
}
