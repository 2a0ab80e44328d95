package com.jalvodex.video.jungkookvideo.network

import com.jalvodex.video.jungkookvideo.util.YoutubeConstant

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class DefaultRestClient {

    /**
     * Custom getter: every read builds a new client with its own connection pool. Connect, read
     * and write timeouts are all 59 seconds.
     */
    val okHttpClient: OkHttpClient
        get() = OkHttpClient.Builder()
                .connectTimeout(59L, TimeUnit.SECONDS)
                .readTimeout(59L, TimeUnit.SECONDS)
                .writeTimeout(59L, TimeUnit.SECONDS)
                .build()

    val youtubeService: YoutubeService
        get() {
            // Each read builds a fresh Retrofit and service proxy. The base URL comes from the
            // "youtube.url" setting; its trailing slash lets relative paths resolve under it.
            val retrofit = Retrofit.Builder()
                    .baseUrl(System.getProperty("youtube.url", YoutubeConstant.YOUTUBE_URL))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
            return retrofit.create<YoutubeService>(YoutubeService::class.java)
        }

}
