package com.jalvodex.video.jungkookvideo.presenter

import io.reactivex.disposables.CompositeDisposable

interface BasePresenter<T> {

    /**
     * The view this presenter sends results and errors to.
     */
    var view:T

    // By default every read hands out a fresh container and assignments are ignored; a presenter
    // that keeps its subscriptions overrides it with its own
    var compositeDisposable: CompositeDisposable
        get() = CompositeDisposable()
        set(value) {
        }

}
