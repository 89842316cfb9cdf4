/*
 * Builds one Retrofit instance from a base URL, an OkHttp client, a Gson converter and an RxJava
 * call adapter. It does this once in init and exposes the result as retrofit.
 */
package com.norretra.dkap.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitBuild (url: String, client: OkHttpClient, gsonFactory: GsonConverterFactory, rxJavaCallAdapterFactory: RxJavaCallAdapterFactory){

    val retrofit: Retrofit

    init {
        val builder = Retrofit.Builder()
        // Retrofit rejects a base URL that does not end in '/', so callers must pass one that
        // does.
        builder.baseUrl(url)
        builder.client(client)

        //Json 数据转换器
        builder.addConverterFactory(gsonFactory)


        //CallAdapter 设置对RxJava的支持
        builder.addCallAdapterFactory(rxJavaCallAdapterFactory)

        this.retrofit = builder.build()

    }
}
