/*
 * An RxJava observer base class that unwraps each DataResponse and hands it to exactly one of two
 * callbacks: success with the non-null data, or failure with an ApiErrorInfo looked up in
 * ApiErrorType.
 */
package com.norretra.dkap.net

import com.norretra.dkap.bean.ApiErrorInfo
import retrofit2.HttpException
import rx.Observer

abstract class ApiResponse<T> : Observer<DataResponse<T>> {

    private object Status {
        const val SUCCESS = 200
    }

    override fun onNext(t: DataResponse<T>) {
        if(t.code == Status.SUCCESS) {
            // A 200 response without data is still treated as a failure, reported as -1, so
            // success never receives null.
            if(t.data == null) {
                failure(ApiErrorType.getApiErrorModel(ApiErrorType.UNKNOWNERROR))
            } else {
                success(t.data!!)
            }
        } else {
            val apiError = ApiErrorType.getApiErrorModel(t.code)
            failure(apiError)
        }
    }

    /**
     * For example, a 500 status maps to the default message, while non-HTTP errors such as IO or
     * parse failures map to -1.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
        if (e is HttpException) {
            val code = e.code()
            failure(ApiErrorType.getApiErrorModel(code))
        } else {
            failure(ApiErrorType.getApiErrorModel(ApiErrorType.UNKNOWNERROR))
        }
    }

    override fun onCompleted() {
    }

    abstract fun success(data: T)

    abstract fun failure(apiErrorInfo: ApiErrorInfo)
}
