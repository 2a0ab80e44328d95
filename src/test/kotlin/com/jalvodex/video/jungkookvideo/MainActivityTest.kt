/*
 * Checks what launching MainActivity does to the screen and to stored state, and how tab text and
 * colours follow locale and selection. It also covers when the splash leaves and what the share,
 * info and back actions start. Each test starts with empty stored values and unfilled ads, as
 * AppTest sets up, and presets only the values it needs before launch.
 */
package com.jalvodex.video.jungkookvideo

import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.messaging.FirebaseMessaging
import com.jalvodex.video.jungkookvideo.util.SharedHelper
import com.jalvodex.video.jungkookvideo.util.TabTextView
import com.jalvodex.video.jungkookvideo.view.InfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale

class MainActivityTest : AppTest() {

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Each tab's custom view is a TabTextView, and this returns its inner text view for the title
     * and colour checks.
     */
    private fun MainActivity.tab(i: Int) = (findViewById<TabLayout>(R.id.tabs).getTabAt(i)!!.customView as TabTextView).tabText

    private fun color(id: Int) = app.getColor(id)

    @Test
    fun startShowsTheFirstScreenAndSetsUpTheApp() {
        // These values are set before launch so that start-up can be seen resetting them: the
        // notification count goes to 0 and, once billing comes up, free use goes to false.
        SharedHelper.setNotificationCount(2)
        SharedHelper.setIsFree(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()

        // With no ad fill the splash is already gone after setup.
        assertEquals(View.GONE, main.findViewById<View>(R.id.splash).visibility)
        assertEquals("Jungkook TV", main.findViewById<TextView>(R.id.appname).text.toString())
        assertEquals(listOf("Home", "Live", "Dance", "Cover", "Interview"), (0..4).map { main.tab(it).text.toString() })
        assertEquals(color(R.color.colorPrimaryDark), main.tab(0).currentTextColor)
        // A first launch grants five plays and clears the first-launch flag.
        assertEquals(5, SharedHelper.getCanPlayCount())
        assertFalse(SharedHelper.isFirstLaunch())
        assertEquals(0, SharedHelper.getNotificationCount())
        // Start-up subscribes to the "noti" messaging topic.
        assertTrue("noti" in FirebaseMessaging.getInstance().topics)
        // Billing initialises with no Play Store: nothing is owned, so use is not free.
        Host.runUntil { !SharedHelper.getIsFree() }
        // Pausing and resuming lets the heart text be rewritten after free use was cleared, so it
        // now shows the play count.
        controller.pause().resume()
        assertEquals("5", main.findViewById<TextView>(R.id.heartCount).text.toString())
    }

    @Test
    fun heartShowsUnlimitedWhenFreeAndKoreanLocaleGivesKoreanTabs() {
        val saved = Locale.getDefault()
        // The default locale changes for this test only and is restored in finally, so later tests
        // keep the original.
        Locale.setDefault(Locale.KOREA)
        try {
            SharedHelper.setIsNotFirstLaunch()
            SharedHelper.setIsFree(true)
            val main = launch()
            assertEquals("무제한", main.findViewById<TextView>(R.id.heartCount).text.toString())
            assertEquals("정국TV", main.findViewById<TextView>(R.id.appname).text.toString())
            assertEquals("홈", main.tab(0).text.toString())
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun tabColoursFollowSelectionAndUnknownIndexFallsBackToFirstTitle() {
        val main = launch()
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.select()
        // The selected tab takes colorPrimaryDark and the others take grey_07.
        assertEquals(color(R.color.colorPrimaryDark), main.tab(3).currentTextColor)
        assertEquals(color(R.color.grey_07), main.tab(0).currentTextColor)

        val tab = TabTextView(main)
        // Index 9 is past the five tabs and gets "Live", the second tab's title.
        tab.setTabText(9)
        assertEquals("Live", tab.tabText.text.toString())
    }

    @Test
    fun filledInterstitialIsShownAndTheSplashLeavesASecondLater() {
        MobileAds.fillLoads = true
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().get()
        shadowOf(Looper.getMainLooper()).idle()
        // With a filled interstitial the splash is still up once the looper idles.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.splash).visibility)
        // Advancing the clock one second lets the splash's delayed hide run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, main.findViewById<View>(R.id.splash).visibility)
    }

    @Test
    fun shareSendsTheEnglishNameAndStoreLink() {
        val main = launch()
        main.findViewById<View>(R.id.share).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        // The app's English name is joined straight to the https store link, with no separator.
        assertEquals("Jungkook TVhttps://play.google.com/store/apps/details?id=com.jalvodex.video.jungkookvideo",
                send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun infoIconOpensTheInfoScreen() {
        val main = launch()
        main.findViewById<View>(R.id.info).performClick()
        assertEquals(InfoActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun backGoesHomeFromATabThenAsksAndExits() {
        val main = launch()
        val pager = main.findViewById<ViewPager>(R.id.pager)
        pager.currentItem = 2
        // Back on a non-home tab returns to the home page and keeps the activity open.
        main.onBackPressed()
        assertEquals(0, pager.currentItem)
        assertFalse(main.isFinishing)

        // Back on the home page shows the exit dialog, and its cancel button only closes it.
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing || main.isFinishing)

        // The review button opens the store app's market link for this package.
        main.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("market://details?id=com.jalvodex.video.jungkookvideo", shadowOf(main).nextStartedActivity.dataString)

        // The exit button finishes the activity.
        main.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
    }
}
