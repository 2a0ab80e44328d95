package com.jalvodex.video.jungkookvideo

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.net.Uri
import com.google.android.youtube.player.YouTubePlayerView
import com.jalvodex.video.jungkookvideo.dispatch.DispatchActivity
import com.jalvodex.video.jungkookvideo.view.YoutubeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowToast

/** Robolectric 4.18 leaves Context.startActivities (TaskStackBuilder's path) unrecorded on SDK 35: record them. */
@Implements(Instrumentation::class)
class StartActivitiesRecorded : ShadowInstrumentation() {
    @Implementation
    protected fun execStartActivitiesAsUser(who: Context, thread: IBinder?, token: IBinder?, target: Activity?,
                                            intents: Array<Intent>, options: Bundle?, userId: Int): Int {
        // Forwards to the recording path and returns 0 as the start result.
        execStartActivities(who, thread, token, target, intents, options)
        return 0
    }
}

@Config(shadows = [StartActivitiesRecorded::class])
class PlayerAndLinkTest : AppTest() {

    @Test
    fun playerLoadsTheGivenVideoAndToastsAFailure() {
        val activity = Robolectric.buildActivity(YoutubeActivity::class.java,
                Intent(app, YoutubeActivity::class.java).putExtra("videoId", "off03vid")).setup().get()
        // The player is non-null once setup has initialised the view.
        val player = activity.findViewById<YouTubePlayerView>(R.id.youtubePlayerView).player!!
        assertEquals("off03vid", player.videoId)
        assertTrue(player.isPlaying)

        // A null provider and a null result are enough to reach the failure toast.
        activity.onInitializationFailure(null, null)
        assertEquals(app.getString(R.string.fail_load_home_api), ShadowToast.getTextOfLatestToast())
    }

    private fun dispatch(link: String): Intent {
        // Only create runs, and the started intent is read from the application, where starts made
        // through the context are recorded.
        Robolectric.buildActivity(DispatchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun deepLinkOpensThePlayerOrMainWithoutAVideoId() {
        val player = dispatch("video://bts?videoId=sta02vid")
        assertEquals(YoutubeActivity::class.java.name, player.component!!.className)
        assertEquals("sta02vid", player.getStringExtra("videoId"))

        // Without a videoId the link opens MainActivity and carries no videoId extra.
        val main = dispatch("video://bts")
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertNull(main.getStringExtra("videoId"))
    }
}
