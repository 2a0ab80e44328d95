/*
 * Hands data messages straight to MyFirebaseMessagingService, then checks the stored notification
 * count and the notifications posted to the shadow NotificationManager. Each message adds one to
 * the count, and the fields it carries pick the target of the posted notification. A videoId gives
 * a deep link, a marketUrl a store link, and a url alone the main screen; a message with none of
 * them, or any message while notifications are disabled, posts nothing.
 */
package com.jalvodex.video.jungkookvideo

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import com.jalvodex.video.jungkookvideo.dispatch.DispatchActivity
import com.jalvodex.video.jungkookvideo.fcm.MyFirebaseMessagingService
import com.jalvodex.video.jungkookvideo.util.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

class MessagingTest : AppTest() {

    /**
     * Built once per test instance, on first use.
     */
    private val service by lazy { Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get() }
    /**
     * An image address on the local server, used by messages that carry a url.
     */
    private val thumbnail get() = Host.youtube.baseUrl + "thumbnails/off01vid.png"

    private val manager get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** The host hands a message in; returns the notifications now posted and the intent the new one opens. */
    private fun receive(vararg data: Pair<String, String>): Pair<List<Notification>, Intent?> {
        // Notification ids come from the clock, which stands still under Robolectric.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        val before = manager.allNotifications
        // The title and content pairs come first, so a given pair with the same key replaces them.
        service.onMessageReceived(RemoteMessage("sender", mapOf("title" to "New video", "content" to "Watch it") + data))
        val posted = manager.allNotifications
        // singleOrNull gives null when no notification, or more than one, was added; the saved
        // intent is what the content PendingIntent opens.
        return posted to posted.singleOrNull { it !in before }?.let { shadowOf(it.contentIntent).savedIntent }
    }

    @Test
    fun videoMessageCountsAndPostsANotificationOpeningTheDeepLink() {
        val (posted, opens) = receive("url" to thumbnail, "videoId" to "off07vid")
        assertEquals(1, SharedHelper.getNotificationCount())
        assertEquals(1, posted.size)
        assertNotNull(posted[0].contentView)
        assertEquals(DispatchActivity::class.java.name, opens!!.component!!.className)
        assertEquals("video://bts?videoId=off07vid", opens.dataString)

        // A notification payload without a body is handled like any other message.
        service.onMessageReceived(RemoteMessage("sender", mapOf("url" to thumbnail, "videoId" to "off08vid"), RemoteMessage.Notification(null)))
        assertEquals(2, SharedHelper.getNotificationCount())
    }

    @Test
    fun theOtherThreeBranchesPickTheirTargetsByGivenFields() {
        val (_, market) = receive("url" to thumbnail, "marketUrl" to "some.app")
        assertEquals("market://details?id=some.app", market!!.dataString)

        val (_, marketOnly) = receive("marketUrl" to "other.app")
        assertEquals("market://details?id=other.app", marketOnly!!.dataString)

        val (posted, main) = receive("url" to thumbnail)
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        // The clock step in receive gives each notification its own id, so all three stay posted.
        assertEquals(3, posted.size)
        assertEquals(3, SharedHelper.getNotificationCount())
    }

    @Test
    fun disabledNotificationsStillCountButPostNothing() {
        SharedHelper.setNotificationEnabled(false)
        val (posted, _) = receive("url" to thumbnail, "videoId" to "off07vid")
        assertEquals(0, posted.size)
        // The count still rises even though nothing is posted.
        assertEquals(1, SharedHelper.getNotificationCount())
        // A message with none of url, marketUrl, videoId posts nothing either.
        SharedHelper.setNotificationEnabled(true)
        assertNull(receive().second)
    }

    @Test
    fun newTokenAsksTheInstanceIdAndLogsWhetherATokenIsThere() {
        service.onNewToken("token-1")
        // Only whether a token exists is logged, under NEW_TOKEN.
        assertEquals("Instance id token available", ShadowLog.getLogsForTag("NEW_TOKEN").last().msg)
        service.onNewToken(null)
        assertEquals("No instance id token", ShadowLog.getLogsForTag("NEW_TOKEN").last().msg)
    }
}
