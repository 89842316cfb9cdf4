/*
 * Loads a course's comments through CourseEvaluateListModeImpl and relays success or failure to
 * CourseEvaluateListView after hiding loading. It also turns a CourseCommentListInfo into the
 * ordered type markers its multi-item adapter needs.
 */
package com.norretra.dkap.presenter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.bean.CourseCommentListInfo
import com.norretra.dkap.isNotNullAndNotZero
import com.norretra.dkap.model.CourseEvaluateListModeImpl
import com.norretra.dkap.view.CourseEvaluateListView

/**
 * 课程评价列表
 */

class CourseEvaluateListPresenter(var courseEvaluateListView: CourseEvaluateListView) {

    private var courseEvaluateListMode = CourseEvaluateListModeImpl()

    /**
     * 获取评论
     */
    fun getEvaluateList(courseId: String?, pageNo: String?, pageSize: String?) {
        courseEvaluateListView.showLoading()
        // Page number and size are passed on as strings, unchanged.
        courseEvaluateListMode.getEvaluateList(this, courseId, pageNo, pageSize)
    }

    /**
     * 成功获取评论
     */
    fun getEvaluateListSucc(coursecommentInfos: CourseCommentListInfo) {
        courseEvaluateListView.hideLoading()
        courseEvaluateListView.getEvaListSucc(coursecommentInfos)
    }

    /**
     * 失败获取评论
     */
    fun getEvaluateListFaild(errorString: String) {
        courseEvaluateListView.hideLoading()
        courseEvaluateListView.getEvaListFaild(errorString);
    }

    /**
     * 取消请求
     */
    fun cancelRequest() {
        courseEvaluateListMode.cancelGetEvaluateList()
    }

    fun getItemType(courseCommentListInfo: CourseCommentListInfo): MutableList<MultiItemEntity> {

        // Selected comments come first, as marker 3 then one 4 each, followed by marker 1 and one
        // 2 per default comment. Each group appears only when isNotNullAndNotZero accepts its
        // list, so two selected and one default comment give [3, 4, 4, 1, 2].
        var mItemList: MutableList<MultiItemEntity> = ArrayList()
        if (isNotNullAndNotZero(courseCommentListInfo.selected)) {
            mItemList.add(CourseCommentListInfo.MultiItemType(3))

            for (item in courseCommentListInfo.selected) {
                mItemList.add(CourseCommentListInfo.MultiItemType(4))
            }
        }

        if (isNotNullAndNotZero(courseCommentListInfo.default)) {
            mItemList.add(CourseCommentListInfo.MultiItemType(1))

            for (item in courseCommentListInfo.default) {
                mItemList.add(CourseCommentListInfo.MultiItemType(2))
            }
        }

        return mItemList;
    }

    /**
     * 多条目类型
     */
    fun getListItemType(courseCommentListInfo: CourseCommentListInfo): MutableList<MultiItemEntity> {
        // Unlike getItemType, only default comments are counted, with no header markers or
        // selected rows; three default comments give [2, 2, 2].
        var mItemList: MutableList<MultiItemEntity> = ArrayList()
        if (isNotNullAndNotZero(courseCommentListInfo.default)) {
            for (item in courseCommentListInfo.default) {
                mItemList.add(CourseCommentListInfo.MultiItemType(2))
            }
        }

        return mItemList
    }

}
