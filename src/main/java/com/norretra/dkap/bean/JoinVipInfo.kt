package com.norretra.dkap.bean

/**
 * The membership offer and the user's state; prices and money are decimal strings, the end times
 * epoch milliseconds (userValidEndTime 0 when the user is no member).
 */
data class JoinVipInfo(
        val levelId: String? = null,
        val newPrice: String = "0",
        val oldPrice: String = "0",
        val userName: String? = null,
        val tel: String? = null,
        val userValidEndTime: Long = 0L,
        val vipValidEndTime: Long = 0L,
        val userMoney: String = "0"
)
