/*
 * Supplies one reusable transformer that runs a DataResponse request's subscription on the io
 * scheduler and delivers its emissions on the Android main thread.
 */
package com.norretra.dkap.net

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Runs a request on the io scheduler and delivers it on the main thread.
 */
object RxSchedulers {
    fun <T> ioToMain(): Observable.Transformer<DataResponse<T>, DataResponse<T>> =
            Observable.Transformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
}
