package com.jalvodex.video.jungkookvideo.presenter

import io.reactivex.disposables.CompositeDisposable

interface BasePresenter<T> {

    /**
     * The view this presenter sends results and errors to.
     */
    var view:T

    // Every read hands out a fresh container; assignments are ignored
    var compositeDisposable: CompositeDisposable
        get() = CompositeDisposable()
        set(value) {
        }

}
