/*
 * Routes PersonalActivity's profile reads and edits through one EditUserSexModel and forwards each
 * model result to the matching activity callback. Uploading an avatar takes two calls. uploadHead
 * asks the model for temporary storage credentials, which come back through getAliyunSucc.
 * uploadToAliyun then hands those credential fields, with the activity, to the model's upload.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.GetMineListInfo
import com.norretra.dkap.bean.getAliYunSecuityInfo
import com.norretra.dkap.model.EditUserSexModel
import com.norretra.dkap.ui.activity.PersonalActivity

/**
 * 个人资料：读取资料、修改性别和地区、上传头像（临时密钥 → OSS 上传 → 保存头像地址）
 */
class EditUserSexPresenter(var personalActivity: PersonalActivity) {
    private val editUserSexModel = EditUserSexModel()

    fun getMineList() {
        editUserSexModel.requestMineInfos(this)
    }

    fun updateUserInfo(username: String, tel: String, sex: String, organization: String, address: String) {
        // Same profile update as EditUserInfoPresenter, but results go to PersonalActivity.
        editUserSexModel.upDateInfo(this, username, tel, sex, organization, address, "")
    }

    fun uploadHead() {
        editUserSexModel.getAliyun(this)
    }

    /**
     * putObject blocks until the upload ends, so the upload runs on its own thread.
     */
    fun uploadToAliyun(accessKeyId: String, accessKeySecret: String, securityToken: String, expiration: String) {
        // A new thread starts on every call, and nothing here keeps or joins it.
        Thread {
            editUserSexModel.upUserImg(accessKeyId, accessKeySecret, securityToken, expiration, personalActivity, this)
        }.start()
    }

    fun updateInfoSucc() {
        personalActivity.upDateUserInfoSucc()
    }

    fun updateInfoFailed(msg: String) {
        personalActivity.upDateUserInfoErr(msg)
    }

    fun getAliyunSucc(data: getAliYunSecuityInfo) {
        personalActivity.getAliyunSucc(data)
    }

    fun getAliyunFailed(msg: String) {
        personalActivity.getAliyunErr(msg)
    }

    fun getMineInfoSucc(data: GetMineListInfo) {
        personalActivity.getMineListSucc(data)
    }

    fun getMineInfoFailed(msg: String) {
        personalActivity.getMineListErr(msg)
    }
}
