/*
 * Callbacks for a submission: success may pass null data, and failure carries no detail.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.PractiseSuccInfo

interface CourseEvaluateView:BaseView {
    fun submitSucc(data: PractiseSuccInfo?)
    fun submitFaild()
}
