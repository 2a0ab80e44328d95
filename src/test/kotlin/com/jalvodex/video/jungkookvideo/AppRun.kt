package com.jalvodex.video.jungkookvideo

import android.widget.LinearLayout
import android.widget.TextView
import com.jalvodex.video.jungkookvideo.util.TabTextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start: does the host's part (Robolectric creates BtsApp from the manifest, then the
 * launcher MainActivity) with the YouTube Data API stand-in, and prints the first screen.
 * Run with `mvn test -Dtest=AppRun`.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    @Test
    fun start() {
        println("YouTube Data API stand-in: ${Host.youtube.baseUrl}")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sections = listOf(R.id.officialFrame, R.id.billboardFrame, R.id.stageFrame).map { main.findViewById<LinearLayout>(it) }
        Host.runUntil { sections.all { it.childCount > 0 } }

        println("app name: " + main.findViewById<TextView>(R.id.appname).text)
        println("tabs: " + (0..4).joinToString(" | ") { (main.tabs().getTabAt(it)!!.customView as TabTextView).tabText.text })
        println("hearts: " + main.findViewById<TextView>(R.id.heartCount).text)
        listOf("official", "billboard", "stage").zip(sections).forEach { (name, frame) ->
            println("$name:")
            (0 until frame.childCount).forEach { println("  " + frame.getChildAt(it).findViewById<TextView>(R.id.video_title).text) }
        }
    }

    private fun MainActivity.tabs() = findViewById<android.support.design.widget.TabLayout>(R.id.tabs)
}
