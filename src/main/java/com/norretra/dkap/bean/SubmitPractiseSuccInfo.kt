package com.norretra.dkap.bean

/**
 * url: the page of the submitted answer.
 */
data class SubmitPractiseSuccInfo(val url: String? = null)
