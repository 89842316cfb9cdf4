package com.norretra.dkap.bean

/**
 * count: how many practices the user has reviewed so far.
 */
data class PractiseSuccInfo(val count: String? = null)
