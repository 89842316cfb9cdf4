package com.norretra.dkap.view

import com.norretra.dkap.bean.GetMineListInfo

/**
 * Failure delivers only an error message.
 */
interface MineFragmentView:BaseView {
    fun getMineListSucc(result: GetMineListInfo)
    fun getMineListErr(errMsg: String)
}
