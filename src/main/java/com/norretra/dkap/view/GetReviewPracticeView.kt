/*
 * Loading contract plus the practice review list or an error message.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.PracticeReviewInfo

interface GetReviewPracticeView : BaseView {
    fun getReviewPracticeSucc(practiceIdList: List<PracticeReviewInfo>)

    fun getReviewPracticeFaild(errorString: String)
}
