/*
 * Runs three YouTube searches in parallel and passes their combined result to the home fragment.
 * loadVideoByQueries starts one seven-result search per query on the IO scheduler and zips the
 * three responses into a YoutubeZipItem. It then delivers that item, or the error, on the main
 * thread. The subscription goes into the presenter's own CompositeDisposable, which overrides the
 * interface default so the container is kept.
 */
package com.jalvodex.video.jungkookvideo.presenter

import com.jalvodex.video.jungkookvideo.model.YoutubeListData
import com.jalvodex.video.jungkookvideo.network.DefaultRestClient
import com.jalvodex.video.jungkookvideo.view.HomeFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

class HomePresenter(override var view: HomeFragment, val youtubeKey:String): BasePresenter<HomeFragment> {

    private val restClient: DefaultRestClient = DefaultRestClient()
    override var compositeDisposable = CompositeDisposable()

    /**
     * Holds the three responses in the same order as the queries that produced them.
     */
    class YoutubeZipItem(val item1: YoutubeListData,
                         val item2: YoutubeListData,
                         val item3:YoutubeListData)

    fun loadVideoByQueries(query1:String,query2: String, query3: String) {
        // zip emits once, and only after all three calls have answered; if any call fails, the
        // others are disposed and only showError runs.
        Observable.zip(restClient.youtubeService.groupQueryCount7(youtubeKey, query1)
                .subscribeOn(Schedulers.io()),
                restClient.youtubeService.groupQueryCount7(youtubeKey, query2)
                        .subscribeOn(Schedulers.io()),
                restClient.youtubeService.groupQueryCount7(youtubeKey, query3)
                        .subscribeOn(Schedulers.io()),
                Function3<YoutubeListData, YoutubeListData, YoutubeListData, YoutubeZipItem> {
                        t1, t2, t3 ->
                    YoutubeZipItem(t1, t2, t3)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    item ->
                    view.setItems(item)
                },{
                    throwable ->
                    view.showError(throwable)
                }).let { compositeDisposable.add(it) }
    }

}
