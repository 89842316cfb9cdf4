package com.norretra.dkap.bean

/**
 * One row of the consumption / recharge records; createTime is in epoch milliseconds.
 */
data class OrderInfo(val body: String? = null, val money: String? = null, val createTime: String? = null)
