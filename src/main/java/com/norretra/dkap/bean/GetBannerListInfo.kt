package com.norretra.dkap.bean

/**
 * type "1" opens course typeId, "3" the web page url titled name, "5" the membership page.
 */
data class GetBannerListInfo(
        val type: String? = null,
        val typeId: String? = null,
        val url: String? = null,
        val name: String? = null,
        val imgUrl: String? = null
)
