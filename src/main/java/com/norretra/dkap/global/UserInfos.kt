package com.norretra.dkap.global

import com.norretra.dkap.utils.Preference

/**
 * 登录用户的信息
 */
object UserInfos {
    /** 登录时保存的token，未登录为null */
    fun getToken(): String? = Preference.preferences.getString("user_token", null)
}
