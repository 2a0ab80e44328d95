package com.jalvodex.video.jungkookvideo

import android.app.Application
import android.content.SharedPreferences
import android.os.Looper
import com.google.android.gms.ads.MobileAds
import com.jalvodex.video.jungkookvideo.util.SharedHelper
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import youtube.stub.YoutubeDataApiServer

/**
 * The host's part that tests and AppRun share: the YouTube Data API stand-in on a loopback port,
 * with the app's "youtube.url" setting pointed at it, and a main looper run until results arrive.
 */
object Host {
    val youtube: YoutubeDataApiServer by lazy {
        YoutubeDataApiServer.start().also { System.setProperty("youtube.url", it.baseUrl) }
    }

    /** Runs the main looper until [done] holds, letting the Rx io threads deliver; fails after 15 s. */
    fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting on the main looper" }
            Thread.sleep(20)
        }
    }

    /** SharedHelper keeps its first preferences for the process: empty them for a fresh test. */
    @Suppress("UNCHECKED_CAST")
    fun clearStoredValues() {
        val field = SharedHelper::class.java.getDeclaredField("prefs\$delegate").apply { isAccessible = true }
        (field.get(null) as Lazy<SharedPreferences>).value.edit().clear().commit()
    }
}

/** Each test starts with empty stored values, the stand-in's address and ads that do not fill. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshHost() {
        System.setProperty("youtube.url", Host.youtube.baseUrl)
        Host.clearStoredValues()
        MobileAds.fillLoads = false
    }
}
