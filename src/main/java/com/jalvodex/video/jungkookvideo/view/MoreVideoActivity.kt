/*
 * Shows a paged list of YouTube search results for a query passed in the launching intent, with a
 * banner ad, and an interstitial ad before a video plays. onCreate builds the presenter with the
 * API key, starts loading both ads, wires the adapter and requests the first page. Results arrive
 * through setVideoList, setMoreVideo and showError. Each page stores nextPageToken, which the
 * adapter's load-more callback passes back to the presenter. Tapping a video goes through showAd,
 * which opens YoutubeActivity either at once or after the interstitial closes.
 */
package com.jalvodex.video.jungkookvideo.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.jalvodex.video.jungkookvideo.R
import com.jalvodex.video.jungkookvideo.adapter.MoreVideoAdapter
import com.jalvodex.video.jungkookvideo.model.YoutubeListData
import com.jalvodex.video.jungkookvideo.presenter.MoreVideoPresenter
import com.jalvodex.video.jungkookvideo.util.HHAdKey
import com.jalvodex.video.jungkookvideo.util.fontTf
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import kotlinx.android.synthetic.main.activity_more_video.*

class MoreVideoActivity : AppCompatActivity() {
    private lateinit var presenter: MoreVideoPresenter
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var adapter: MoreVideoAdapter
    // Null until the first response arrives; each response overwrites it, and every load-more
    // request sends the latest value.
    private var nextPageToken: String? = null
    // Lazy so the extra is first read in setUpAdapter, after onCreate has started, rather than
    // during construction.
    private val query by lazy { intent.extras.getString("moreQuery") }
    val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_video)

        val key = getString(R.string.youtube_key)
        presenter = MoreVideoPresenter(this, key)
        mInterstitialAd = InterstitialAd(this).also {
            it.adUnitId = getString(R.string.admob_front_key)
            it.loadAd(HHAdKey.adRequest)
        }

        AdView(this).apply {
            adSize = AdSize.BANNER
            adUnitId = getString(R.string.admob_banner_key)
            bannerView.loadAd(HHAdKey.adRequest)
        }
        progressBar.visibility = View.VISIBLE

        setUpAdapter()
        fontTf(this, moreVideoTitle)

    }

    fun setVideoList(data: YoutubeListData) {
        nextPageToken = data.nextPageToken
        adapter.isMoreLoading = false
        data.items?.let { adapter.setItems(it) }
        progressBar.visibility = View.GONE
    }

    fun setMoreVideo(data: YoutubeListData) {
        nextPageToken = data.nextPageToken
        adapter.isMoreLoading = false
        data.items?.let { adapter.setMoreItems(it) }
        progressBar.visibility = View.GONE
    }

    // If the throwable or its message is null, the text "null" is appended to the toast.
    fun showError(it: Throwable?) {
        progressBar.visibility = View.GONE
        Toast.makeText(this
                , getString(R.string.fail_load_home_api) + it?.message
                , Toast.LENGTH_SHORT
        ).show()
    }

    private fun setUpAdapter() {
        adapter = MoreVideoAdapter(object : MoreVideoAdapter.OnLoadListener {
            override fun onLoadMore() {
                presenter.loadMoreVideo(nextPageToken, query)
            }
        }, this, {
            showAd(it)
        })
        moreVideoRecycler.let {
            it.adapter = adapter
            adapter.setRecyclerView(it)
        }
        // Runs only after the adapter is assigned, because the result setters write into the
        // lateinit adapter.
        presenter.loadVideoByQuery(query)
    }

    private fun showAd(videoId: String?) {
        // With a loaded ad, navigation waits until the ad closes and the next ad is requested.
        // Otherwise a new ad is requested and the video opens at once, so a tap always reaches the
        // player.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
            mInterstitialAd.adListener = object : AdListener() {
                override fun onAdClosed() {
                    mInterstitialAd.loadAd(HHAdKey.adRequest)
                    showYoutubeActivity(videoId)
                }
            }
        } else {
            mInterstitialAd.loadAd(HHAdKey.adRequest)
            showYoutubeActivity(videoId)
        }
    }

    // The id is passed as the "videoId" extra even when it is null.
    private fun showYoutubeActivity(videoId: String?) {
        val intent = Intent(this@MoreVideoActivity, YoutubeActivity::class.java)
        intent.putExtra("videoId", videoId)
        startActivity(intent)
    }

}
