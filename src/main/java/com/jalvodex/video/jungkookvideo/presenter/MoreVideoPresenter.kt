/*
 * Loads search results for the more-videos activity and extends them page by page.
 * loadVideoByQuery fetches the first 15 results for a query. loadMoreVideo continues from a page
 * token, with the caller passing the same query again. Both pass the response through
 * removeNullId, run the request on the IO scheduler and report to the activity on the main thread.
 */
package com.jalvodex.video.jungkookvideo.presenter

import com.jalvodex.video.jungkookvideo.network.DefaultRestClient
import com.jalvodex.video.jungkookvideo.util.removeNullId
import com.jalvodex.video.jungkookvideo.view.MoreVideoActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MoreVideoPresenter(override var view: MoreVideoActivity, val youtubeKey: String) : BasePresenter<MoreVideoActivity> {

    private val restClient: DefaultRestClient = DefaultRestClient()

    fun loadVideoByQuery(query: String) {
        restClient.youtubeService.groupQueryCount15(youtubeKey, query)
                .removeNullId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    videoData ->
                    view.setVideoList(videoData)
                }, {
                    throwable ->
                    view.showError(throwable)
                })
    }

    /**
     * A null token skips the request entirely, so nothing is loaded and neither callback runs.
     */
    fun loadMoreVideo(nextPageToken: String?, query: String) {
        nextPageToken?.let {
            restClient.youtubeService.loadMore(youtubeKey, it, query)
                    .removeNullId()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        videoData ->
                        view.setMoreVideo(videoData)
                    }, {
                        throwable ->
                        view.showError(throwable)
                    })
        }

    }
}
