/*
 * Holds one poster from poster/list; posterUrl defaults to an empty string.
 */
package com.norretra.dkap.bean

data class GetPosterListInfo(val posterUrl: String = "")
