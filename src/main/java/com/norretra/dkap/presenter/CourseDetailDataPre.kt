/*
 * Declares how course detail data maps to an ordered list of adapter item types.
 */
package com.norretra.dkap.presenter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.bean.CourseDetailInfo

/**
 * @des  课程详情数据类型的p层
 */
interface CourseDetailDataPre {
    fun getMultiItemTypeList(data: CourseDetailInfo):List<MultiItemEntity>
}
