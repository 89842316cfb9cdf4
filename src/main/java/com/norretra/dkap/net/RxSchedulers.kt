package com.norretra.dkap.net

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Runs a request on the io scheduler and delivers it on the main thread. The other names are the
 * spellings the models use; they all return the same transformer.
 */
object RxSchedulers {
    val instance get() = this

    fun <T> ioToMain(): Observable.Transformer<DataResponse<T>, DataResponse<T>> =
            Observable.Transformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

    fun <T> applySchedulers() = ioToMain<T>()
    fun <T> ioMain() = ioToMain<T>()
    fun <T> transformer() = ioToMain<T>()
    fun <T> io() = ioToMain<T>()
}
