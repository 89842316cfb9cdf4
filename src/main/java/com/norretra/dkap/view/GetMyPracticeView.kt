/*
 * Loading contract plus the user's practice list or an error message.
 */
package com.norretra.dkap.view

import com.norretra.dkap.bean.MinePractiseInfo

interface GetMyPracticeView : BaseView {
    fun getMyPracticeViewSucc(data: List<MinePractiseInfo>)

    fun getMyPracticeViewFaild(errorString: String)
}
