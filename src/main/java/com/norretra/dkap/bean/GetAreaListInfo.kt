/*
 * Holds one class/areas entry; areaCode defaults to "" while areaName defaults to null.
 */
package com.norretra.dkap.bean

data class GetAreaListInfo(val areaCode: String = "", val areaName: String? = null)
