/*
 * Declares the listener for requesting the user's profile and receiving a GetMineListInfo or an
 * error message.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.GetMineListInfo

interface MinePresenter {
    /**
     * 个人信息
     */
    interface onMineListListenter {
        fun getMineList()
        fun getMineListSucc(result: GetMineListInfo)
        fun getMineListErr(errMsg: String)
    }
}
