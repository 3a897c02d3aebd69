/*
 * Hands out one shared Retrofit instance, using Gson to convert bodies and RxJava2 to adapt calls.
 * getRetrofit rebuilds only when the base URL differs from the last one seen, while
 * getHeadRetrofit rebuilds on every call with a client that adds a header. Both write the same
 * mRetrofit and oldUrl, so whichever ran last decides what getRetrofit returns for an unchanged
 * URL.
 */
package com.taldera.base_common.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class HttpRetrofitManager private constructor() {

    private var mRetrofit: Retrofit?=null
    private var oldUrl: String?=null

    companion object {
        private var instance: HttpRetrofitManager? = null

        /**
         * Checks instance once without the lock and again inside it, so concurrent first callers
         * still create only one manager.
         */
        fun getInstance(): HttpRetrofitManager {
            if (instance == null) {
                synchronized(HttpRetrofitManager::class.java) {
                    if (instance == null) {
                        instance = HttpRetrofitManager()
                    }
                }
            }
            return instance!!
        }
    }

    fun getRetrofit(baseUrl: String): Retrofit {
        //地址变化时重新创建Retrofit
        if (oldUrl!=null && oldUrl.equals(baseUrl)){
        }else{
            oldUrl = baseUrl
            mRetrofit = null
        }
        if (mRetrofit == null) {
            createRetrofit()
        }
        return mRetrofit!!
    }

    fun getHeadRetrofit(baseUrl: String, header:String): Retrofit {
        if (oldUrl!=null && baseUrl.equals(oldUrl)){
        }else{
            oldUrl = baseUrl
        }
        // Rebuilds regardless of the URL, so each call gets a new client carrying the given header
        // value.
        createHeadRetrofit(header)
        return mRetrofit!!
    }

    // The header goes out as "token", the header the app's other requests carry it in.
    private fun createHeadRetrofit(header: String) {
        val retrofit = Retrofit.Builder()
        // Concatenating with an empty string gives baseUrl a non-null String even if oldUrl is
        // null; Retrofit still rejects text that is not a valid HTTP URL.
        retrofit.baseUrl("" + oldUrl)
        retrofit.client(OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("token", header).build())
        }.build())
        retrofit.addConverterFactory(GsonConverterFactory.create())
        retrofit.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        mRetrofit = retrofit.build()
    }

    private fun createRetrofit() {
        val retrofit = Retrofit.Builder()
        retrofit.baseUrl("" + oldUrl)
        retrofit.client(OkHttpClient())
        retrofit.addConverterFactory(GsonConverterFactory.create())
        retrofit.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        mRetrofit = retrofit.build()
    }
}
