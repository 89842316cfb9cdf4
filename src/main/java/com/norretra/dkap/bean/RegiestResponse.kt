package com.norretra.dkap.bean

/**
 * The token of the new account, which the profile step after registering needs.
 */
data class RegiestResponse(val token: String? = null)
