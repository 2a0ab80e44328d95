/*
 * Drives the home tab, the more-videos list and a video tab against the local YouTube Data API
 * server that Host starts. Results come back on background threads before the main looper shows
 * them, so the tests wait with Host.runUntil. Helpers launch the screens, lay views out at fixed
 * sizes so RecyclerView binds rows, and read titles or the player intent a click starts. AppTest
 * resets the server address, stored values and ad filling before each test, so a test that
 * repoints youtube.url leaves nothing behind.
 */
package com.jalvodex.video.jungkookvideo

import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.MobileAds
import com.jalvodex.video.jungkookvideo.adapter.MoreVideoAdapter
import com.jalvodex.video.jungkookvideo.adapter.VideoAdapter
import com.jalvodex.video.jungkookvideo.view.HomeFragment
import com.jalvodex.video.jungkookvideo.view.MoreVideoActivity
import com.jalvodex.video.jungkookvideo.view.VideoFragment
import com.jalvodex.video.jungkookvideo.view.YoutubeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HomeAndListsTest : AppTest() {

    private fun launchMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun openMore(query: String) = Robolectric.buildActivity(MoreVideoActivity::class.java,
            Intent(app, MoreVideoActivity::class.java).putExtra("moreQuery", query)).setup().get()

    /**
     * Measures with EXACTLY specs and lays out from the origin, so the view tree gets a real size
     * and RecyclerView creates and binds the rows that fit.
     */
    private fun View.layOutAt(width: Int, height: Int) {
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    private fun RecyclerView.scrollToEnd() {
        // Targets the last position; the fresh layout at 480 by 800 then carries the scroll out,
        // so the row at the end is bound and the list can ask for its next page.
        scrollToPosition(adapter!!.itemCount - 1)
        layOutAt(480, 800)
    }

    private fun titles(frame: LinearLayout) =
            (0 until frame.childCount).map { frame.getChildAt(it).findViewById<TextView>(R.id.video_title).text.toString() }

    /**
     * Reads and consumes the next activity started from the row's host activity, checks that it is
     * the player, and returns its videoId extra.
     */
    private fun startedVideoId(view: View) = shadowOf(view.context as android.app.Activity).nextStartedActivity.let {
        assertEquals(YoutubeActivity::class.java.name, it.component!!.className)
        it.getStringExtra("videoId")
    }

    @Test
    fun homeFillsThreeSectionsDroppingResultsWithoutVideoId() {
        val main = launchMain()
        val frames = listOf(R.id.officialFrame, R.id.billboardFrame, R.id.stageFrame).map { main.findViewById<LinearLayout>(it) }
        // Waits until every section has at least one row; an empty section keeps the loop running
        // until the 15 s timeout fails it.
        Host.runUntil { frames.all { it.childCount > 0 } }

        // Seven newest "official" results include the channel, which gets no row.
        assertEquals((13..18).map { "Official video #$it" }.toSet(), titles(frames[0]).toSet())
        // Titles are compared as sets here and above, so row order is not part of the check.
        assertEquals((1..5).map { "On the billboard chart #$it" }.toSet(), titles(frames[1]).toSet())
        assertEquals(7, frames[2].childCount)

        val row = frames[0].getChildAt(0)
        row.findViewById<View>(R.id.video_item).performClick()
        // The expected id is built from the title: a row titled "Official video #13" should start
        // the player with "off13vid".
        assertEquals("off" + titles(frames[0])[0].takeLast(2) + "vid", startedVideoId(row))

        main.findViewById<View>(R.id.billboardMore).performClick()
        val more = shadowOf(main).nextStartedActivity
        assertEquals(MoreVideoActivity::class.java.name, more.component!!.className)
        // The billboard section's more button passes the second home query, so the list screen
        // repeats that search.
        assertEquals(app.getString(R.string.home_query2), more.getStringExtra("moreQuery"))
    }

    @Test
    fun homeShowsTheFailToastWhenTheSearchFails() {
        // Requests under this path get 404 from the local server.
        System.setProperty("youtube.url", Host.youtube.baseUrl + "gone/")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.runUntil { ShadowToast.getTextOfLatestToast() != null }
        // The check uses startsWith because the toast appends the error text after the fixed
        // message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.fail_load_home_api)))

        // A failure that arrives once the user has left and the home tab is detached shows nothing.
        val pager = main.get().findViewById<ViewPager>(R.id.pager)
        // instantiateItem hands back the fragment the adapter already holds for position 0, so
        // this is the live home tab, not a new one.
        val home = (pager.adapter as FragmentStatePagerAdapter).instantiateItem(pager, 0) as HomeFragment
        main.pause().stop().destroy()
        val shown = ShadowToast.shownToastCount()
        // Called after destroy, as a late search failure would be; the toast count must stay the
        // same.
        home.showError(Throwable("late"))
        assertEquals(shown, ShadowToast.shownToastCount())
    }

    @Test
    fun moreListPagesThroughTheSearchAndAppendsAfterTheShuffledFirstPage() {
        val more = openMore(app.getString(R.string.home_query1))
        val recycler = more.findViewById<RecyclerView>(R.id.moreVideoRecycler)
        val adapter = recycler.adapter as MoreVideoAdapter
        Host.runUntil { adapter.itemCount > 0 }
        // 15 results, the channel among them dropped.
        assertEquals((5..18).map { "off%02dvid".format(it) }.toSet(), adapter.list.map { it.id!!.videoId }.toSet())
        assertEquals(View.GONE, more.findViewById<View>(R.id.progressBar).visibility)
        // At a phone size the list, not the empty banner, gets the room below the title.
        more.window.decorView.layOutAt(720, 1280)
        assertTrue(recycler.height > 0 && recycler.childCount > 0)

        recycler.scrollToEnd()
        // Scrolling to the end fetches the next page, and four more results bring the total to 18.
        Host.runUntil { adapter.itemCount == 18 }
        // The last four rows are the new page, in the fixed order off04vid to off01vid, after the
        // first page's rows.
        assertEquals(listOf("off04vid", "off03vid", "off02vid", "off01vid"), adapter.list.takeLast(4).map { it.id!!.videoId })

        // The last page has no token: scrolling on asks for nothing more.
        recycler.scrollToEnd()
        // Gives a request, if one were made, time to return on a background thread; the idle then
        // delivers anything queued, and the count must still be 18.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(18, adapter.itemCount)
    }

    @Test
    fun moreRowOpensThePlayerAtOnceWithoutAnAdAndSharesItsLink() {
        val more = openMore(app.getString(R.string.home_query3))
        val recycler = more.findViewById<RecyclerView>(R.id.moreVideoRecycler)
        Host.runUntil { recycler.adapter!!.itemCount > 0 }
        // Here the scroll mainly forces a layout, so that a view holder exists for position 0.
        recycler.scrollToEnd()
        val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        val id = (recycler.adapter as MoreVideoAdapter).list[0].id!!.videoId

        // Ads do not fill in this test, so the click starts the player right away.
        row.performClick()
        assertEquals(id, startedVideoId(row))

        // Share wraps a send intent in a chooser, and its text ends with the watch URL of this
        // row's video.
        row.findViewById<View>(R.id.videoShareImageView).performClick()
        val chooser = shadowOf(more).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
                .endsWith("https://www.youtube.com/watch?v=$id"))
    }

    @Test
    fun moreRowWithALoadedInterstitialOpensThePlayerWhenTheAdCloses() {
        MobileAds.fillLoads = true
        val more = openMore(app.getString(R.string.home_query3))
        val recycler = more.findViewById<RecyclerView>(R.id.moreVideoRecycler)
        Host.runUntil { recycler.adapter!!.itemCount > 0 }
        recycler.scrollToEnd()
        val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView

        row.performClick()
        // With fills on, the click itself starts nothing while the interstitial is up.
        assertNull(shadowOf(more).nextStartedActivity)
        // Idling the main looper lets the ad's close arrive, after which the player starts for the
        // same row.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals((recycler.adapter as MoreVideoAdapter).list[0].id!!.videoId, startedVideoId(row))
    }

    @Test
    fun videoTabListsItsQueryRefreshesAndToastsErrors() {
        val main = launchMain()
        val pager = main.findViewById<ViewPager>(R.id.pager)
        // Position 1 is a VideoFragment; instantiateItem returns the instance the adapter already
        // holds for it.
        val tab = (pager.adapter as FragmentStatePagerAdapter).instantiateItem(pager, 1) as VideoFragment
        val recycler = tab.view!!.findViewById<RecyclerView>(R.id.videoView)
        Host.runUntil { recycler.adapter?.itemCount == 4 }
        val adapter = recycler.adapter as VideoAdapter
        assertEquals((1..4).map { "Live broadcast #$it" }.toSet(), adapter.list.map { it.snippet!!.title }.toSet())
        assertEquals(View.GONE, tab.view!!.findViewById<View>(R.id.progressBar).visibility)

        val refresh = tab.view!!.findViewById<SwipeRefreshLayout>(R.id.videoRefresh)
        // SwipeRefreshLayout keeps its refresh listener in a private field, and reading it by
        // reflection lets the test fire a refresh as a swipe would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
                .apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener
        // Emptying the list first means that reaching four items again can only come from the
        // refresh's reload.
        adapter.list.clear()
        listener.onRefresh()
        Host.runUntil { adapter.itemCount == 4 }

        System.setProperty("youtube.url", Host.youtube.baseUrl + "gone/")
        listener.onRefresh()
        Host.runUntil { ShadowToast.getTextOfLatestToast() != null }
        // The toast joins the fixed failure message directly to the HTTP error text, with no
        // separator.
        assertEquals(app.getString(R.string.fail_load_home_api) + "HTTP 404 Not Found", ShadowToast.getTextOfLatestToast())
    }
}
