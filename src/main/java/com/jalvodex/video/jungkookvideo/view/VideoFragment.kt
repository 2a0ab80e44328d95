/*
 * Shows a list of videos for the search query in the fragment's arguments, fetched through
 * VideoPresenter. The presenter reports back through setItems for the first page, setMoreVideos
 * for later pages and showError on failure. The fragment keeps the nextPageToken from each
 * response and passes it back to the presenter when the adapter asks for more. Tapping an item
 * goes through showAd, which may show a loaded interstitial ad before YoutubeActivity opens with
 * the video id. The lateinit views, adapter and presenter are set in onViewCreated, so presenter
 * callbacks must not arrive before it runs.
 */
package com.jalvodex.video.jungkookvideo.view

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import com.jalvodex.video.jungkookvideo.R
import com.jalvodex.video.jungkookvideo.adapter.VideoAdapter
import com.jalvodex.video.jungkookvideo.model.YoutubeListData
import com.jalvodex.video.jungkookvideo.presenter.VideoPresenter
import com.jalvodex.video.jungkookvideo.util.HHAdKey
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd

class VideoFragment : Fragment() {
    private lateinit var adapter: VideoAdapter
    private lateinit var loading: ProgressBar
    private lateinit var recyclerView: RecyclerView
    /**
     * Stays null until the first response, then holds the latest page's token; it is passed to
     * loadMoreVideo exactly as stored.
     */
    private var nextPageToken: String? = null
    private lateinit var presenter: VideoPresenter
    private lateinit var mInterstitialAd: InterstitialAd

    /**
     * Read once, on first use; a fragment built without newInstance gets an empty query.
     */
    private val query: String by lazy {
        arguments?.getString("VIDEO_QUERY") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frag_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val videoRefresh = view.findViewById<SwipeRefreshLayout>(R.id.videoRefresh)
        loading = view.findViewById(R.id.progressBar)
        recyclerView = view.findViewById(R.id.videoView)
        loading.visibility = View.VISIBLE

        context?.let {
            mInterstitialAd = InterstitialAd(it).apply {
                adUnitId = getString(R.string.admob_front_key)
                loadAd(HHAdKey.adRequest)
            }
        }

        // Must be created before setUpAdapter, because that method calls presenter.requestVideos
        // at once.
        presenter = VideoPresenter(this, getString(R.string.youtube_key))

        setUpAdapter()


        videoRefresh.setOnRefreshListener {
            presenter.requestVideos(query)
            // The spinner is hidden as soon as the request is started, not when its results
            // arrive.
            videoRefresh.isRefreshing = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the disposables keeps pending requests from calling back into a fragment whose
        // views are gone.
        presenter.compositeDisposable.clear()
    }

    fun setItems(list: YoutubeListData) {
        nextPageToken = list.nextPageToken
        // Resetting this flag lets the adapter ask for another page.
        adapter.isMoreLoading = false
        // A response with null items leaves the list as it is, but the progress bar is still
        // hidden.
        list.items?.let { adapter.setItems(it) }
        loading.visibility = View.GONE

    }

    fun setMoreVideos(list: YoutubeListData) {
        nextPageToken = list.nextPageToken
        adapter.isMoreLoading = false
        // Appends instead of replacing, unlike setItems.
        list.items?.let { adapter.setMoreItems(it) }
        loading.visibility = View.GONE
    }

    fun showError(message: String?) {
        loading.visibility = View.GONE
        context?.let {
            // The message is joined directly onto the resource text, so a null message adds the
            // text "null".
            Toast.makeText(it, getString(R.string.fail_load_home_api) + message, Toast.LENGTH_SHORT).show()
        }

    }

    private fun setUpAdapter() {
        context?.let { context ->
            adapter = VideoAdapter(object : VideoAdapter.OnLoadListener {
                override fun onLoadMore() {
                    // Reads nextPageToken when the load is triggered, so it uses whichever page
                    // came back most recently.
                    presenter.loadMoreVideo(nextPageToken)
                }
            }, context, {
                showAd(it)
            })

            recyclerView.adapter = adapter
            adapter.setRecyclerView(recyclerView)
            presenter.requestVideos(query)
        }
    }

    /**
     * If an ad is ready, it is shown and the player opens only after the ad closes. Otherwise the
     * player opens at once. In both cases a new ad load is started for the next tap.
     */
    private fun showAd(videoId: String?) {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
            // This listener replaces any earlier one, so closing the ad opens the video from the
            // latest tap.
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

    private fun showYoutubeActivity(videoId: String?) {
        // Throws if the fragment is no longer attached to a context.
        val intent = Intent(context!!, YoutubeActivity::class.java)
        intent.putExtra("videoId", videoId)
        startActivity(intent)
    }

    companion object {
        /**
         * Stores the query under the key that the lazy query property reads.
         */
        fun newInstance(query: String): VideoFragment {
            val videoFragment = VideoFragment()
            val bundle = Bundle()
            bundle.putString("VIDEO_QUERY", query)
            videoFragment.arguments = bundle
            return videoFragment
        }
    }

}
