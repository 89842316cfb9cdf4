/*
 * Turns course detail data into a fixed order of adapter item types and adds optional sections
 * only when their data passes the check.
 */
package com.norretra.dkap.presenter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.bean.CourseDetailInfo
import com.norretra.dkap.isNotNullAndNotZero

/**
 * @des  课程详情数据类型的p层实现类
 */
class CourseDetailDataPreImpl : CourseDetailDataPre {
    override fun getMultiItemTypeList(data: CourseDetailInfo): List<MultiItemEntity> {
        val multiItemList:MutableList<MultiItemEntity> = ArrayList()
        // Types 1 to 4 are added on every call, whatever the data holds.
        multiItemList.add(CourseDetailInfo.MultiItemType(1))
        multiItemList.add(CourseDetailInfo.MultiItemType(2))
        multiItemList.add(CourseDetailInfo.MultiItemType(3))
        multiItemList.add(CourseDetailInfo.MultiItemType(4))
        // Types 5 and 6 are added as a pair, and so are 7 and 8. With notes but no soundbites, the
        // result is 1, 2, 3, 4, 5, 6.
        if (data.courseNotes.isNotNullAndNotZero()){
            multiItemList.add(CourseDetailInfo.MultiItemType(5))
            multiItemList.add(CourseDetailInfo.MultiItemType(6))
        }
        if (data.courseSoundbites.isNotNullAndNotZero()){
            multiItemList.add(CourseDetailInfo.MultiItemType(7))
            multiItemList.add(CourseDetailInfo.MultiItemType(8))
        }
        return multiItemList
    }
}
