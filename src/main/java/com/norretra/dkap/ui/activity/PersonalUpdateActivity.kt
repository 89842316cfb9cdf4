/*
 * Lets the user change one profile field: the user name when the "type" extra is "1", otherwise
 * the organisation name. That extra sets both the screen text and which argument slot of
 * EditUserInfoPresenter.updateUserInfo gets the trimmed input. Save does nothing while the input
 * is blank. upDateUserInfoSucc closes the screen, and upDateUserInfoErr shows the message.
 */
package com.norretra.dkap.ui.activity

import com.norretra.dkap.R
import com.norretra.dkap.presenter.EditUserInfoPresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_personal_update.*
import kotlinx.android.synthetic.main.include_common_title.*

class PersonalUpdateActivity : BaseActivity() {

    private var type: String? = ""
    private val editUserInfoPresenter: EditUserInfoPresenter by lazy { EditUserInfoPresenter(this) }

    override fun initData() {

    }

    override fun request() {

    }

    override fun setLayoutId() = R.layout.activity_personal_update

    override fun initView() {
        ib_back.setOnClickListener { finish() }
        tv_common_title_2.setOnClickListener {
            if (checkContent()) {
                // A "type" of "1" puts the name in the first argument. Any other value, including
                // a missing extra (null), puts it in the fourth. The other slots are sent as empty
                // strings.
                if ("1" == type) {
                    editUserInfoPresenter.updateUserInfo(et_name.text.toString().trim(), "", "", "", "")
                } else {
                    editUserInfoPresenter.updateUserInfo("", "", "", et_name.text.toString().trim(), "")
                }
            }
        }

        // The save listener above reads this field only when clicked, so setting it after the
        // listener is registered still works.
        type = intent.getStringExtra("type")
        if ("1" == type) {
            tv_title.text = "修改用户名"
            et_name.hint = "请在这里输入您的用户名"
            tv_tip.text = "在平台上与其他用户互动时，显示此昵称"
        } else {
            tv_title.text = "修改机构名称"
            et_name.hint = "请在这里输入您的机构名称"
        }
        tv_common_title_2.text = "保存"
    }

    override fun cancelRequest() {
    }

    //检查内容是否为空
    private fun checkContent(): Boolean = et_name.text.toString().trim().isNotEmpty()

    // Only success closes the screen. On error it stays open with the input kept, so the user can
    // try again.
    fun upDateUserInfoSucc() {
        toast("保存信息成功")
        finish()
    }

    fun upDateUserInfoErr(msg: String) {
        toast(msg)
    }
}
