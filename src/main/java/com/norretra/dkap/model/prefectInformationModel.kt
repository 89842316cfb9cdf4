/*
 * Sends edited profile fields to the server in one editUserInfo request: name, phone, sex,
 * organization, address and avatar. It reports success, or the server's error message, to
 * PrefectInformationPresenter. organization is typed Any? and passed on as is, and nullable fields
 * go through unchanged.
 */
package com.norretra.dkap.model

import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.EmpResponse
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.PrefectInformationPresenter
import rx.Subscription

/**
 * 描述:更新用户信息
 */
class prefectInformationModel {
    /**
     * Replaced on every upDateInfo call, so CancelRequest affects only the latest request and does
     * nothing before the first.
     */
    private var editUserInfoObservable: Subscription? = null
    /**
     * 发送网络请求更新用户信息
     */
    fun upDateInfo(prefectInformationPresenter: PrefectInformationPresenter, username: String?, tel: String?, sex: String?, organization: Any?, address: String?, headimg: String?) {
        editUserInfoObservable = RetrofitHelper
                .apiService
                .editUserInfo(username, tel, sex, organization, address, headimg)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiResponse<EmpResponse>() {
                    override fun success(data: EmpResponse) {
                        prefectInformationPresenter.upDateUserInfoSucc()
                    }

                    override fun failure(apiErrorInfo: ApiErrorInfo) {
                        prefectInformationPresenter.upDateUserInfoErr(apiErrorInfo.message)
                    }

                })
    }
    fun CancelRequest() {
        editUserInfoObservable?.unsubscribe()
    }
}
