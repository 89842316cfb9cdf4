/*
 * Screen where the user fills in a name, a second text field and an area picked from a dialog
 * before continuing to the main screen. On the register button, checkContent reads and trims all
 * three fields and passes them to the presenter only when none is empty. The presenter is expected
 * to report the outcome through upDateUserInfoSucc or upDateUserInfoErr. The success path stores
 * the name locally and opens MainActivity.
 */
package com.norretra.dkap.ui.activity

import android.text.TextUtils
import android.view.View
import com.norretra.dkap.R
import com.norretra.dkap.presenter.PrefectInformationPresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.ui.widget.SelectAreDialog
import com.norretra.dkap.utils.Preference
import com.norretra.dkap.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_perfect_information.*

/**
 * description:完善信息页面
 */
class PrefectInformationActivity : BaseActivity() {

    // Hold the last values read by checkContent; the dialog also sets area, but submitting
    // re-reads it from the field.
    private var userName: String? = ""
    private var organization: String? = ""
    private var area: String? = ""

    private val prefectInformationPresenter: PrefectInformationPresenter by lazy { PrefectInformationPresenter(this) }
    // Created once on first tap and reused for later taps.
    private val setAreaDialog :SelectAreDialog by lazy { SelectAreDialog(this) }

    override fun initData() {
    }

    override fun initView() {
        StatusBarUtils.setTransparentStatusBar(window)
        StatusBarUtils.setStatusBarHeight(status_bar_view,this)
        tv_title.text = "完善信息"
        ib_back.visibility = View.GONE
        button_register.setOnClickListener {
            if (checkContent()) {
                prefectInformationPresenter.editInformation(userName, organization, area)
            }
        }
        et_area.setOnClickListener {
            setAreaDialog.show()
            // The listener is set again on every tap, replacing the previous one.
            setAreaDialog.setOnAreaSelectedListener(object :SelectAreDialog.OnAreaSelectedListener {
                override fun onAreaSelected(s: String?) {
                    area = s
                    et_area.text = area
                    et_area.setTextColor(resources.getColor(R.color.c04_themes_color))
                }

                // Cancelling leaves area and the field unchanged.
                override fun onCancel() {
                }

            })
        }

    }

    /**
     * 检测输入内容是否合法
     * @return true：合法  false：非法
     */
    private fun checkContent() : Boolean {
         // Whitespace-only input trims to empty and fails the check; note et_phone feeds
         // organization.
         userName = et_name.text.trim().toString()
         organization = et_phone.text.trim().toString()
         area = et_area.text.trim().toString()
        return if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(organization) && !TextUtils.isEmpty(area)) {
            true
        } else {
            toast(this, "请填写正确的内容")
            false
        }
    }

    override fun request() {
    }

    override fun cancelRequest() {
        // Reading the lazy property here creates the presenter if it was not used yet.
        prefectInformationPresenter.cancelRequest()
    }

    /**
     * 保存个人信息并前往主页
     */
    fun upDateUserInfoSucc() {
        toast(this,"信息保存成功")
        // 本地保存用户名
        Preference.preferences.edit().putString("dk_preferences", userName).commit()
        // This activity is not finished here, so it stays on the back stack.
        MainActivity.start(this)
    }

    /**
     * 保存用户个人资料失败
     * @param msg 原因
     */
    fun upDateUserInfoErr(msg: String) {
        toast(this,msg)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_perfect_information
    }
}
