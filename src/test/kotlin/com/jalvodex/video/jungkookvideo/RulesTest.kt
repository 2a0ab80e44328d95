/*
 * Checks the app's rules under Robolectric through AppTest: play-count grants and debits, ad
 * pacing, the notification counter and default flags, dropping search results with no video id,
 * and the KakaoTalk share card with its toast when KakaoTalk is missing.
 */
package com.jalvodex.video.jungkookvideo

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.jalvodex.video.jungkookvideo.model.YoutubeListData
import com.jalvodex.video.jungkookvideo.model.YoutubeListData.Id
import com.jalvodex.video.jungkookvideo.model.YoutubeListData.Item
import com.jalvodex.video.jungkookvideo.util.KakaoLinkWrapper
import com.jalvodex.video.jungkookvideo.util.SharedHelper
import com.jalvodex.video.jungkookvideo.util.removeNullId
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RulesTest : AppTest() {

    @Test
    fun playCountsFirstLaunchGrantAndNoFloorAtZero() {
        assertTrue(SharedHelper.isFirstLaunch())
        assertFalse(SharedHelper.canPlayVideo())
        SharedHelper.addCanPlayCount(3)
        // The count goes from 3 to 5 here, so ending the first launch is expected to grant 2 more.
        SharedHelper.setIsNotFirstLaunch()
        assertEquals(5, SharedHelper.getCanPlayCount())
        assertFalse(SharedHelper.isFirstLaunch())

        // addCanPlayCount returns the new total: 5 + 2 = 7.
        assertEquals(7, SharedHelper.addCanPlayCount(2))
        SharedHelper.usePlayCount(7)
        assertFalse(SharedHelper.canPlayVideo())
        SharedHelper.usePlayCount(1)
        // 7 - 7 - 1 = -1, so the count is expected to go below zero rather than stop at it.
        assertEquals(-1, SharedHelper.getCanPlayCount())
    }

    @Test
    fun adPacingNotificationsAndFreeFlag() {
        // canShowAd is expected to answer true only on every second call, starting with the
        // second.
        assertEquals(listOf(false, true, false, true), List(4) { SharedHelper.canShowAd() })
        SharedHelper.canShowAd()
        // After five calls the sixth would be true, so the false below shows onDestroy putting the
        // pacing back to its first call.
        SharedHelper.onDestroy()
        assertFalse(SharedHelper.canShowAd())

        // Writing back the current value is expected to add one, so two rounds from 0 give 2.
        SharedHelper.setNotificationCount(SharedHelper.getNotificationCount())
        SharedHelper.setNotificationCount(SharedHelper.getNotificationCount())
        assertEquals(2, SharedHelper.getNotificationCount())
        SharedHelper.clearNotificationCount()
        assertEquals(0, SharedHelper.getNotificationCount())

        assertTrue(SharedHelper.getNotificationEnabled())
        assertFalse(SharedHelper.getIsFree())
    }

    @Test
    fun removeNullIdDropsResultsWithoutAVideoId() {
        // Three items go: a null videoId, a null id and a blank videoId. "a" and "b" stay in
        // order, and the page token is kept.
        val data = YoutubeListData("next", mutableListOf(Item(Id("a")), Item(Id(null)), Item(null), Item(Id(" ")), Item(Id("b"))))
        val kept = Observable.just(data).removeNullId().blockingFirst()
        assertEquals(listOf("a", "b"), kept.items!!.map { it.id!!.videoId })
        assertEquals("next", kept.nextPageToken)
    }

    @Test
    fun kakaoCardCutsTextFallsBackToTheDefaultTitleAndReachesKakaoTalk() {
        val talk = ComponentName("com.kakao.talk", "com.kakao.talk.Share")
        // A KakaoTalk activity that takes text/plain send intents lets the stub's resolveActivity
        // find a target.
        shadowOf(app.packageManager).addActivityIfNotPresent(talk)
        shadowOf(app.packageManager).addIntentFilterForActivity(talk, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("text/plain")
        })
        // 250 characters makes the 200-character cut visible. The null title passed next must give
        // way to the default title asserted below.
        val text = "가".repeat(250)
        assertTrue(KakaoLinkWrapper.Builder(null).addText(text).addImage("https://img/x.png", 480, 260)
                .setWebButtonText("웹", "https://web").setAppButtonText("보러가기", "home").build().send(app))

        val card = shadowOf(app).nextStartedActivity
        assertEquals("com.kakao.talk", card.`package`)
        assertEquals("정국TV", card.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals(text.take(200), card.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("https://img/x.png", card.getStringExtra("imageUrl"))
        assertEquals(listOf("웹", "보러가기"), card.getStringArrayListExtra("buttons"))
    }

    @Test
    fun kakaoShareWithoutKakaoTalkToastsTheError() {
        // No KakaoTalk is registered in this test, so the stub reports failure and the app is
        // expected to toast its message.
        KakaoLinkWrapper.Builder("Title").addText("short").build().send(app)
        assertEquals("KakaoTalk is not installed", ShadowToast.getTextOfLatestToast())
    }
}
