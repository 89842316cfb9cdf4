/*
 * Builds adapter item-type lists for a course's audio list and relays loading through a model.
 * getAudioList passes this presenter, the context and the course id to the model. The success and
 * failure callbacks forward to the view, and cancelRequest delegates to the model. Each builder
 * adds one type entry per course video or chapter image, so the list length follows the data.
 */
package com.norretra.dkap.presenter

import android.content.Context
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.bean.CourseAudioListInfo
import com.norretra.dkap.model.CourseDetailAudioListModeImpl
import com.norretra.dkap.model.CourseDetailAudioListMode
import com.norretra.dkap.view.CourseDetailAudioListView

/**
 * @des  课程详情音频列表的p层实现类
 */
class CourseDetailAudioListPreImpl(var courseDetailAudioListView: CourseDetailAudioListView, var context: Context)
    : CourseDetailAudioListPre.OnAudioListListener {

    var courseDetailAudioListMode: CourseDetailAudioListMode = CourseDetailAudioListModeImpl()

    /**
     * Produces only type-2 entries, one for each element of courseVideos. For example, three
     * videos give three entries, and an empty list gives none.
     */
    override fun getmItemTypeLittle(result: CourseAudioListInfo): List<MultiItemEntity> {
        // 每个音频对应一个条目
        val multiItemCourseAudioList = ArrayList<MultiItemEntity>()
        for (courseVideo in result.courseVideos) {
            multiItemCourseAudioList.add(CourseAudioListInfo.MultiItemType(2))
        }
        return multiItemCourseAudioList
    }

    /**
     * Type 1 is always first, then one type 2 per video, then one type 3 per chapter image. For
     * example, two videos and one image give types 1, 2, 2, 3.
     */
    override fun getmItemTypeList(result: CourseAudioListInfo): List<MultiItemEntity> {
        val multiItemCourseAudioList = ArrayList<MultiItemEntity>()
        multiItemCourseAudioList.add(CourseAudioListInfo.MultiItemType(1))
        for (courseVideo in result.courseVideos) {
            multiItemCourseAudioList.add(CourseAudioListInfo.MultiItemType(2))

        }
        // 每个单元图片对应一个条目
        for (courseChapterImage in result.courseChapterImages) {
            multiItemCourseAudioList.add(CourseAudioListInfo.MultiItemType(3))
        }
        return multiItemCourseAudioList
    }

    override fun getAudioListSucc(result: CourseAudioListInfo) {
        courseDetailAudioListView.getCourseAudioListSucc(result)
    }

    override fun getAudioList(courseId: String?) {
        courseDetailAudioListMode.getCourseDetailAudioList(this, context, courseId)
    }

    override fun getAudioListFailed(errorMessage: String) {
        courseDetailAudioListView.getCourseAudioListFaild(errorMessage)
    }

    /**
     * 取消接口访问
     */
    fun cancelRequest() {
        courseDetailAudioListMode.cancelCourseDetailAudioListRequest()
    }
}
