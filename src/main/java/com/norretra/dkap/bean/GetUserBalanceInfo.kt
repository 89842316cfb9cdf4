/*
 * Holds the user/balance result; money is a string and is null when missing.
 */
package com.norretra.dkap.bean

data class GetUserBalanceInfo(val money: String? = null)
