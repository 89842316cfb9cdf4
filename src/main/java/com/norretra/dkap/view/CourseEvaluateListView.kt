/*
 * Callbacks for the course comment list: success gets the list info, and failure gets an error
 * string.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.CourseCommentListInfo

interface CourseEvaluateListView:BaseView {
    fun getEvaListSucc(coursecommentInfos: CourseCommentListInfo)
    fun getEvaListFaild(errString: String)
}
