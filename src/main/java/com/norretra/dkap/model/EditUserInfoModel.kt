/*
 * Sends edited profile fields to the server through the shared Retrofit API service and tells the
 * given presenter whether the update succeeded, with the request on the IO scheduler and callbacks
 * on the main thread.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.EmpResponse
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.EditUserInfoPresenter
import rx.Subscription

class EditUserInfoModel {
    private var editUserInfoObservable: Subscription? = null

    fun upDateInfo(
            editUserInfoPresenter: EditUserInfoPresenter,
            username: String,
            tel: String,
            sex: String,
            organization: Any,
            address: String,
            headimg: String
    ) {
        editUserInfoObservable = RetrofitHelper.apiService
                .editUserInfo(username, tel, sex, organization, address, headimg)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<EmpResponse>() {
                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        editUserInfoPresenter.updateInfoFailed(apiErrorInfo.message)
                    }

                    // The response body is not read; any successful response becomes a plain
                    // success callback.
                    override fun success(data: EmpResponse) {
                        editUserInfoPresenter.updateInfoSucc()
                    }
                })

    }

    /**
     * Stops only the most recent update, since each upDateInfo call overwrites the stored
     * Subscription.
     */
    fun CancelRequest() {
        editUserInfoObservable?.unsubscribe()
    }
}
