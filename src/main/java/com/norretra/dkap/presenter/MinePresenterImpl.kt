/*
 * Loads the mine list for a MineFragmentView. getMineList shows loading and then asks a
 * MineModelImpl, passing itself as the listener. The success and error callbacks both hide loading
 * before giving the view its result or message.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.GetMineListInfo
import com.norretra.dkap.model.MineModel
import com.norretra.dkap.model.MineModelImpl
import com.norretra.dkap.view.MineFragmentView

class MinePresenterImpl(private val mineFragmentView: MineFragmentView):MinePresenter.onMineListListenter{

    private val mineModel: MineModel = MineModelImpl()

    override fun getMineList() {
        mineFragmentView.showLoading()
        mineModel.requestMineInfos(this)
    }

    override fun getMineListSucc(result: GetMineListInfo) {
        mineFragmentView.hideLoading()
        mineFragmentView.getMineListSucc(result)
    }

    override fun getMineListErr(errMsg: String) {
        mineFragmentView.hideLoading()
        mineFragmentView.getMineListErr(errMsg)
    }

    fun cancelRequest(){
        mineModel.cancelRequest()
    }
}
