/*
 * Runs the course note screen's two requests through CourseDetailNoteMode and relays the results
 * to CourseDetailNoteView. It also builds the multi-item type lists for the screen's adapter.
 * getCourseDetailNote shows loading and passes this presenter to the mode, which answers through
 * getCoursePracticeSucc or getCoursePracticeFaild. getPracticeList takes the same route with
 * getPracticeListSucc and getPracticeListFaild, but shows no loading indicator.
 */
package com.norretra.dkap.presenter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.bean.CourseNoteInfo
import com.norretra.dkap.isNotNullAndNotZero
import com.norretra.dkap.model.CourseDetailNoteMode
import com.norretra.dkap.view.CourseDetailNoteView

/**
 * 课程详情-笔记presenter
 */
class CourseDetailNotePresenter(var courseDetailNoteView: CourseDetailNoteView) {

    private val courseDetailNoteMode: CourseDetailNoteMode = CourseDetailNoteMode()

    /**
     * 获取课程详情笔记
     */
    fun getCourseDetailNote(courseId: String?) {
        courseDetailNoteView.showLoading()
        courseDetailNoteMode.getCoursePractice(this, courseId)
    }

    /**
     * 获取课程详情笔记成功
     */
    fun getCoursePracticeSucc(courseNoteInfo: CourseNoteInfo?) {
        // Loading is hidden before the note, which may be null, is handed to the view.
        courseDetailNoteView.hideLoading()
        courseDetailNoteView.showCourseNote(courseNoteInfo)
    }

    /**
     * 获取课程详情笔记失败
     */
    fun getCoursePracticeFaild(errorString: String) {
        courseDetailNoteView.showError(errorString)
    }

    /**
     * 多条目类型
     */
    fun getItemType(courseNoteInfo: CourseNoteInfo?): MutableList<MultiItemEntity> {
        // Markers carry only a type number, in display order: 1 and 2 once, then 3 and one 4 per
        // practice entry when isNotNullAndNotZero accepts the list; two entries give [1, 2, 3, 4,
        // 4].
        var mItemList: MutableList<MultiItemEntity> = ArrayList()
        // With no coursePractice the result is empty, even if user practices exist.
        if (courseNoteInfo?.coursePractice == null) {
            return mItemList
        }
        mItemList.add(CourseNoteInfo.MultiItemType(1))
        mItemList.add(CourseNoteInfo.MultiItemType(2))

        val courseUserPracticeList = courseNoteInfo.courseUserPracticeList
        if (isNotNullAndNotZero(courseUserPracticeList)) {
            mItemList.add(CourseNoteInfo.MultiItemType(3))

            if (courseUserPracticeList != null) {
                for (item in courseUserPracticeList) {
                    mItemList.add(CourseNoteInfo.MultiItemType(4))
                }
            }
        }
        return mItemList
    }

    /**
     * 多条目类型
     */
    fun getListItemType(courseUserPracticeList: List<CourseNoteInfo.CourseUserPracticeList>?): MutableList<MultiItemEntity> {
        // Emits only the type 4 rows, one per entry, with no header markers; a null list gives an
        // empty result.
        var mItemList: MutableList<MultiItemEntity> = ArrayList()
        if (courseUserPracticeList != null) {
            for (item in courseUserPracticeList) {
                mItemList.add(CourseNoteInfo.MultiItemType(4))
            }
        }

        return mItemList
    }

    /**
     * 取消课程详情笔记请求
     */
    fun cancelRequest() {
        courseDetailNoteMode.cancelGetCoursePractice()
    }

    /**
     * 获取课程笔记列表
     */
    fun getPracticeList(practiseId: String?, pageIndex: Int?, pageSize: Int?) {
        courseDetailNoteMode.getPracticeDetailList(this, practiseId, pageIndex, pageSize)
    }

    /**
     * 成功获取课程笔记列表
     */
    fun getPracticeListSucc(courseUserPracticeList: List<CourseNoteInfo.CourseUserPracticeList>?) {
        courseDetailNoteView.showPracticeList(courseUserPracticeList)
    }

    /**
     * 失败获取课程笔记列表
     */
    fun getPracticeListFaild(errorString: String) {
        courseDetailNoteView.showPracticeListFailed()
    }

}
