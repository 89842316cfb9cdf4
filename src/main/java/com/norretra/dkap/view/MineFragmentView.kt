package com.norretra.dkap.view

import com.norretra.dkap.bean.GetMineListInfo

/**
 * Failure reports its error as a String parameter named ErrCode.
 */
interface MineFragmentView:BaseView {
    fun getMineListSucc(result: GetMineListInfo)
    fun getMineListErr(ErrCode: String)
}
