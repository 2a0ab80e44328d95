/*
 * Starts Crashlytics crash reporting through Fabric and hands the application to SharedHelper's
 * init each time the process is created, before any activity runs.
 */
package com.jalvodex.video.jungkookvideo

import android.content.Context
import android.support.multidex.MultiDexApplication

import com.jalvodex.video.jungkookvideo.util.SharedHelper
import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric

class BtsApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        Fabric.with(this, Crashlytics())

        SharedHelper.init(this)

    }
}
