/*
 * Builds the app's single ApiService. create configures an OkHttp client with 30-second timeouts,
 * a header interceptor and, in debug builds only, a body logger, then passes it to RetrofitBuild.
 * getService then turns the resulting Retrofit into the service interface. Every request goes
 * through HeaderInterceptor, which appends the same query parameters, and NetworkLogger filters
 * what the logger prints.
 */
package com.norretra.dkap.net

import com.b.a.j
import com.norretra.dkap.AppConfig
import com.norretra.dkap.global.UserInfos
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {
    private const val TAG = "RetrofitHelper"
    private const val CONNECT_TIMEOUT: Long = 30

    private const val READ_TIMEOUT: Long = 30

    private const val WRITE_TIMEOUT: Long = 30

    /**
     * Sent as the client query parameter on every request.
     */
    private const val CLIENT = "2"

    /**
     * Each call builds a fresh client and Retrofit; here it runs only once, from apiService.
     */
    private fun create(url: String): Retrofit {
        val builder = OkHttpClient().newBuilder()

        //超时时间
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        //设置读取超时时间
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        //设置写的超时时间
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)

        // Added before the logging interceptor, so the logged request already shows the appended
        // query parameters.
        builder.addInterceptor(HeaderInterceptor)

        if (AppConfig.isDebug()) {

            //网络请求日志拦截器
            val loggingInterceptor = HttpLoggingInterceptor(NetworkLogger)
            // BODY level logs both headers and full bodies, which is why NetworkLogger filters its
            // output.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(loggingInterceptor)
        }

        val client = builder.build()

        val gsonFactory = GsonConverterFactory.create()
        val rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create()

        return RetrofitBuild(url, client, gsonFactory, rxJavaCallAdapterFactory).retrofit
    }

    private fun <T> getService(url: String, service: Class<T>): T {
        val retrofit = create(url)
        return retrofit.create(service)
    }

    private object HeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {


            // The token is read again on each request, so a login or logout takes effect without
            // rebuilding the client.
            val request = chain.request()
            //添加统一参数
            val url = request.url()
                .newBuilder()
                .addQueryParameter("version", "1.0.0")
                .addQueryParameter("client", CLIENT)
                .addQueryParameter("token", UserInfos.getToken())
                .build()
            //新的请求
            val newRequest = request.newBuilder().url(url).build()
            return chain.proceed(newRequest)
        }
    }

    private object NetworkLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            // Drops blank lines and header lines with the listed prefixes. A line starting with
            // "{" goes to j.b, and every other line goes to j.a.
            if (!message.startsWith("Content") &&
                !message.startsWith("Empty") &&
                !message.startsWith("Transfer") &&
                !message.startsWith("Date") &&
                !message.startsWith("Server") &&
                !message.startsWith("{") &&
                message.isNotEmpty()
            ) {
                j.a(message)
            } else if (message.startsWith("{")) {
                j.b(message)
            }
        }
    }

    /** 接口地址：系统属性 dkap.api.url，默认正式服务器 */
    val apiService: ApiService = getService(System.getProperty("dkap.api.url", "http://api.example/"), ApiService::class.java)
}
