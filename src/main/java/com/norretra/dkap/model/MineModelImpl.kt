/*
 * Implements MineModel by fetching the mine info through RetrofitHelper.apiService on
 * RxSchedulers.ioToMain(). It reports the GetMineListInfo, or an error message, to the
 * MinePresenter.onMineListListenter passed in. The one subscription is held privately so that
 * cancelRequest can unsubscribe it.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.GetMineListInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.MinePresenter
import kotlinx.coroutines.CancellationException
import rx.Subscription

/**
 * @description 用户操作model
 */
class MineModelImpl: MineModel{
    /**
     * Null until the first request; each call to requestMineInfos replaces it with the newest
     * subscription.
     */
    private var getMineInfosObservable: Subscription? = null

    override fun requestMineInfos(onMineListListenter: MinePresenter.onMineListListenter) {
        try {
            getMineInfosObservable = RetrofitHelper.apiService.getMineInfos()
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object: ApiResponse<GetMineListInfo>(){
                        override fun success(data: GetMineListInfo) {
                            onMineListListenter.getMineListSucc(data)
                        }
                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            onMineListListenter.getMineListErr(apiErrorInfo.message)
                        }
                    })
        }catch (e: CancellationException){
        }catch (e: Throwable){
            e.printStackTrace()
            // An error thrown while building or subscribing reports a fixed network-failure
            // message; a cancellation is ignored without notifying the listener.
            onMineListListenter.getMineListErr("网络连接失败，请稍候重试")
        }
    }



    /**
     * Does nothing when no request has been made yet. Otherwise the unsubscribed request delivers
     * no further callbacks to the listener.
     */
    override fun cancelRequest() {
        getMineInfosObservable?.unsubscribe()
    }


}
