/*
 * Declares the YouTube Data API calls as a Retrofit interface, whose proxy DefaultRestClient
 * builds against its base URL. Each path already carries fixed parameters such as part and
 * maxResults, and Retrofit appends the @Query arguments after them. Gson parses responses into the
 * model classes, and each call is wrapped as an RxJava Observable, so no request goes out until
 * someone subscribes.
 */
package com.jalvodex.video.jungkookvideo.network

import com.jalvodex.video.jungkookvideo.model.YoutubeChannelData
import com.jalvodex.video.jungkookvideo.model.YoutubeListData
import com.jalvodex.video.jungkookvideo.model.YoutubePlaylistItemsData

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface YoutubeService {

    @GET("channels?part=snippet&order=date")
    fun getChannel(@Query("forUsername") name: String,
                   @Query("key") key: String):Observable<YoutubeChannelData>

    @GET("channels?part=snippet&order=date")
    fun getChannelFromId(@Query("key") key: String,
                   @Query("id") id: String):Observable<YoutubeChannelData>

    @GET("playlistItems?part=snippet&maxResults=20")
    fun getPlaylistItems(@Query("playlistId") playlistId: String,
                         @Query("key") key: String): Observable<YoutubePlaylistItemsData>

    @GET("videos?part=statistics")
    fun getStatistics(@Query("id") id: String,
                      @Query("key") key: String): Observable<YoutubeListData>

    @GET("search?part=snippet&maxResults=15&order=date")
    fun groupList(@Query("channelId") channelId: String,
                  @Query("key") key: String): Observable<YoutubeListData>

    /**
     * The groupQueryCount methods differ only in maxResults (50, 15 and 7), and none of them sets
     * order, unlike groupList and loadMore.
     */
    @GET("search?part=snippet&maxResults=50")
    fun groupQueryCount50(@Query("key") key: String,
                          @Query("q") query: String): Observable<YoutubeListData>

    @GET("search?part=snippet&maxResults=15")
    fun groupQueryCount15(@Query("key") key: String,
                          @Query("q") query: String): Observable<YoutubeListData>

    /**
     * Continues a search from a pageToken taken from an earlier response; this page holds up to 10
     * items, ordered by date.
     */
    @GET("search?part=snippet&maxResults=10&order=date")
    fun loadMore(@Query("key") key: String,
                 @Query("pageToken") token: String,
                 @Query("q") query: String): Observable<YoutubeListData>

    @GET("search?part=snippet&maxResults=7")
    fun groupQueryCount7(@Query("key") key: String,
                          @Query("q") query: String): Observable<YoutubeListData>
}
