/*
 * Fetches search results for the video fragment and pages through them. requestVideos stores the
 * query and loads the first 15 results. loadMoreVideo reuses that stored query with a page token
 * to fetch the next page. Both deliver on the main thread, pass only the error message to the view
 * and add their subscriptions to the presenter's own CompositeDisposable.
 */
package com.jalvodex.video.jungkookvideo.presenter

import com.jalvodex.video.jungkookvideo.network.DefaultRestClient
import com.jalvodex.video.jungkookvideo.util.removeNullId
import com.jalvodex.video.jungkookvideo.view.VideoFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class VideoPresenter(override var view: VideoFragment, val youtubeKey: String) : BasePresenter<VideoFragment> {

    /**
     * Set only by requestVideos; calling loadMoreVideo with a non-null token before any
     * requestVideos throws UninitializedPropertyAccessException.
     */
    private lateinit var query: String
    private val restClient: DefaultRestClient = DefaultRestClient()
    override var compositeDisposable = CompositeDisposable()

    fun requestVideos(query: String) {
        this.query = query
        restClient.youtubeService.groupQueryCount15(youtubeKey, query)
                .removeNullId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    data ->
                    view.setItems(data)
                }, {
                    t ->
                    view.showError(t.message)
                }).let { compositeDisposable.add(it) }
    }

    fun loadMoreVideo(nextPageToken: String?) {
        // With a null token no request is made and the view is not called.
        nextPageToken?.let {
            restClient.youtubeService.loadMore(youtubeKey, it, query)
                    .removeNullId()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        videoData ->
                        view.setMoreVideos(videoData)
                    }, {
                        throwable ->
                        view.showError(throwable.message)
                    }).let { compositeDisposable.add(it) }
        }
    }
}
