/*
 * Holds one score/ranking row; rank and score arrive as strings.
 */
package com.norretra.dkap.bean

data class GetIntegralRakingInfo(val rank: String? = null, val userName: String? = null, val score: String? = null)
