/*
 * Passes a profile text edit from PersonalUpdateActivity to EditUserInfoModel and forwards the
 * model's success or failure message back to that same activity.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.model.EditUserInfoModel
import com.norretra.dkap.ui.activity.PersonalUpdateActivity

/**
 * 修改用户名或机构名称；headimg 为空表示不修改头像
 */
class EditUserInfoPresenter(var personalUpdateActivity: PersonalUpdateActivity) {
    /**
     * Each presenter builds its own model when it is constructed.
     */
    private val editUserInfoModel = EditUserInfoModel()

    fun updateUserInfo(username: String, tel: String, sex: String, organization: String, address: String) {
        editUserInfoModel.upDateInfo(this, username, tel, sex, organization, address, "")
    }

    fun updateInfoSucc() {
        personalUpdateActivity.upDateUserInfoSucc()
    }

    fun updateInfoFailed(msg: String) {
        personalUpdateActivity.upDateUserInfoErr(msg)
    }
}
