/*
 * Holds the class/join result; only wechatNumber is var and can change after parsing.
 */
package com.norretra.dkap.bean

data class SureClassInfo(val clazz: String? = null, val wxImgUrl: String? = null, var wechatNumber: String? = null)
