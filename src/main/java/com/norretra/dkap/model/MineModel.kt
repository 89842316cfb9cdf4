/*
 * Declares the contract for requesting the mine list for a listener and for cancelling that
 * request.
 */
package com.norretra.dkap.model

import com.norretra.dkap.presenter.MinePresenter

/**
 * @description 用户操作model
 */
interface MineModel{
    fun requestMineInfos(onMineListListenter: MinePresenter.onMineListListenter)

    fun cancelRequest()
}
