package com.norretra.dkap.bean

/**
 * The points a share earned ("0" when none).
 */
data class GetScoreInfo(val score: String? = null)
