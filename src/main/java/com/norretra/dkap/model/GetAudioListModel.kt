/*
 * Loads one page of audio items for a course and passes the GetAudioListInfo to the presenter's
 * getAudioListSucc. On failure it only shows the error message as a toast through the given
 * Context, so the presenter hears nothing. The Subscription lives in a local variable and is
 * dropped when the method returns, and the class keeps no reference that could unsubscribe it.
 */
package com.norretra.dkap.model

import android.content.Context
import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.GetAudioListInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.GetAudioListPresenterImpl
import com.norretra.dkap.toast
import kotlinx.coroutines.CancellationException
import rx.Subscription

/**
 * 获取音频列表model
 */
class GetAudioListModel {

    /**
     * 获取音频列表
     */
    fun getAudiList(courseId: String?, pageIndex: String, pageSize: String, context: Context, getAudioListPresenterImpl: GetAudioListPresenterImpl) {
        var getAudioListObservable: Subscription? = null
        try {
            // The paging values go to the API as strings, unchanged, and courseId may be null and
            // is handed to getAudioList as it is.
            getAudioListObservable = RetrofitHelper.apiService.getAudioList(courseId, pageIndex, pageSize)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<GetAudioListInfo>() {
                        override fun success(data: GetAudioListInfo) {
                            getAudioListPresenterImpl.getAudioListSucc(data)
                        }

                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            toast(context, apiErrorInfo.message)
                        }
                    })
        } catch (e: CancellationException) {
        } catch (e: Throwable) {
            // Only throwables other than a cancellation reach this line. A cancellation is dropped
            // without output, and neither case reaches the presenter.
            e.printStackTrace()
        }
    }
}
