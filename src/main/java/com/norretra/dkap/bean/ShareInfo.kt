/*
 * Holds the share/info result: the link, image, title and description to share.
 */
package com.norretra.dkap.bean

data class ShareInfo(val link: String? = null, val imgUrl: String? = null, val title: String? = null, val desc: String? = null)
