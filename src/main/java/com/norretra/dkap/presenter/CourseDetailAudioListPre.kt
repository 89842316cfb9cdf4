/*
 * Declares the audio-list listener for a course detail page. It requests the list by a nullable
 * course id and reports a CourseAudioListInfo or an error. Two methods turn that result into
 * MultiItemEntity rows for a multi-type list.
 */
package com.norretra.dkap.presenter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.bean.CourseAudioListInfo

/**
 * @des  课程详情音频列表的p层
 */
interface CourseDetailAudioListPre {
    interface OnAudioListListener {
        fun getAudioList(courseId: String?)
        fun getAudioListSucc(result: CourseAudioListInfo)
        fun getAudioListFailed(errorMessage: String)
        fun getmItemTypeLittle(result: CourseAudioListInfo): List<MultiItemEntity>
        fun getmItemTypeList(result: CourseAudioListInfo): List<MultiItemEntity>
    }
}
