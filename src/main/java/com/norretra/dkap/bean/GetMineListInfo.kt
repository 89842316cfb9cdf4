package com.norretra.dkap.bean

/**
 * The profile summary; sex is "1" male or "2" female, money the balance and score the points.
 */
data class GetMineListInfo(
        val nickname: String? = null,
        val sex: String? = null,
        val organization: String? = null,
        val province: String? = null,
        val city: String? = null,
        val headimgurl: String? = null,
        val tel: String? = null,
        val money: String? = null,
        val score: String? = null
)
