/*
 * Fills three LinearLayout containers with video entries for three search queries passed in
 * through the fragment arguments. newInstance stores the queries in a Bundle, and lazy properties
 * read them back. onCreateView binds the containers, builds a HomePresenter with the API key and
 * asks it to load all three queries. setItems takes a HomePresenter.YoutubeZipItem holding one
 * result per query and adds one view per usable video, and showError reports a failure. Each
 * "more" label opens MoreVideoActivity with its matching query.
 */
package com.jalvodex.video.jungkookvideo.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.jalvodex.video.jungkookvideo.R
import com.jalvodex.video.jungkookvideo.model.YoutubeListData
import com.jalvodex.video.jungkookvideo.presenter.HomePresenter
import com.jalvodex.video.jungkookvideo.util.MainHomeItem
import com.jalvodex.video.jungkookvideo.util.fontTf
import com.jalvodex.video.jungkookvideo.util.getStringForKorOrEng

class HomeFragment: Fragment() {

    /**
     * Lazy, so the arguments are read on first use, after newInstance has set them; a missing key
     * gives an empty query instead of null.
     */
    private val query1 by lazy {
        arguments?.getString("VIDEO_QUERY1") ?: ""
    }

    private val query2 by lazy {
        arguments?.getString("VIDEO_QUERY2") ?: ""
    }

    private val query3 by lazy {
        arguments?.getString("VIDEO_QUERY3") ?: ""
    }

    companion object {
        /**
         * The queries travel in the arguments Bundle because the framework re-creates fragments
         * with the no-argument constructor and restores only that Bundle.
         */
        fun newInstance(query1: String, query2: String, query3: String): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            bundle.putString("VIDEO_QUERY1", query1)
            bundle.putString("VIDEO_QUERY2", query2)
            bundle.putString("VIDEO_QUERY3", query3)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in onCreateView; setItems adds views to these, so it must not run before the view
     * exists.
     */
    private lateinit var official: LinearLayout
    private lateinit var billboard: LinearLayout
    private lateinit var stage: LinearLayout
    private lateinit var presenter: HomePresenter
    private var isAfterTwoSeconds = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.frag_home, container, false)

        Handler().postDelayed({
            isAfterTwoSeconds = true
        }, 1500)

        official = v.findViewById(R.id.officialFrame)
        billboard = v.findViewById(R.id.billboardFrame)
        stage = v.findViewById(R.id.stageFrame)

        val key = getString(R.string.youtube_key)

        // Loading starts as soon as the presenter is built, and the fragment passes itself so
        // results can come back through setItems or showError.
        presenter = HomePresenter(this, key).apply {
            loadVideoByQueries(query1, query2, query3)
        }

        requestMoreVideo(v)

        fontChange(v)

        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the presenter's compositeDisposable when the view goes away; a fresh presenter is
        // built each time onCreateView runs.
        presenter.compositeDisposable.clear()
    }

    private fun requestMoreVideo(v: View) {
        val officialMore = v.findViewById<TextView>(R.id.officialMore)
        val billboardMore = v.findViewById<TextView>(R.id.billboardMore)
        val stageMore = v.findViewById<TextView>(R.id.stageMore)

        // Each label is picked by getStringForKorOrEng from the Korean or English resource pair.
        officialMore.text = getStringForKorOrEng(v.context, R.string.more_button, R.string.more_button_eng)
        billboardMore.text = getStringForKorOrEng(v.context, R.string.more_button, R.string.more_button_eng)
        stageMore.text = getStringForKorOrEng(v.context, R.string.more_button, R.string.more_button_eng)

        // The label-to-query mapping matches setItems: official uses query1, billboard query2,
        // stage query3.
        officialMore.setOnClickListener {
            showMoreActivity(query1)
        }

        billboardMore.setOnClickListener {
            showMoreActivity(query2)
        }

        stageMore.setOnClickListener {
            showMoreActivity(query3)
        }
    }

    private fun fontChange(v: View) {
        // Skipped entirely when the fragment has no context; inside the block, this is that
        // Context.
        context?.apply {
            fontTf(this, v.findViewById(R.id.officialMore))
            fontTf(this, v.findViewById(R.id.billboardMore))
            fontTf(this, v.findViewById(R.id.stageMore))
            fontTf(this, v.findViewById(R.id.officialTitle))
            fontTf(this, v.findViewById(R.id.billboardTitle))
            fontTf(this, v.findViewById(R.id.stageTitle))
        }
    }

    private fun showMoreActivity(query: String) {
        val intent = Intent(context, MoreVideoActivity::class.java)
        intent.putExtra("moreQuery", query)
        // Safe-call, so no activity starts once the fragment is detached.
        context?.startActivity(intent)
    }

    fun setItems(zipItem: HomePresenter.YoutubeZipItem) {
        val cont = context ?: return
        // Shuffling happens in place on the received lists, so the display order differs on each
        // load.
        zipItem.item1.items?.shuffle()
        zipItem.item2.items?.shuffle()
        zipItem.item3.items?.shuffle()

        // Entries with a null or blank videoId are dropped, so 10 results with 2 blank ids add 8
        // views. Each kept entry becomes a MainHomeItem with the high thumbnail URL, title,
        // channel title and its videoId as click target.
        zipItem.item1.items?.filter { !it.id?.videoId.isNullOrBlank() }?.forEach {
            val mainItem = MainHomeItem(cont)
            mainItem.setThumbnails(it.snippet?.thumbnails?.high?.url)
            mainItem.setTitle(it.snippet?.title)
            mainItem.setContent(it.snippet?.channelTitle)
            mainItem.setOnClickItemListener(it.id?.videoId)
            official.addView(mainItem)
        }

        // Same build steps as above, for the second query's results.
        zipItem.item2.items?.filter { !it.id?.videoId.isNullOrBlank() }?.forEach {
            val mainItem = MainHomeItem(cont)
            mainItem.setThumbnails(it.snippet?.thumbnails?.high?.url)
            mainItem.setTitle(it.snippet?.title)
            mainItem.setContent(it.snippet?.channelTitle)
            mainItem.setOnClickItemListener(it.id?.videoId)
            billboard.addView(mainItem)
        }

        // Same again, for the third query's results.
        zipItem.item3.items?.filter { !it.id?.videoId.isNullOrBlank() }?.forEach {
            val mainItem = MainHomeItem(cont)
            mainItem.setThumbnails(it.snippet?.thumbnails?.high?.url)
            mainItem.setTitle(it.snippet?.title)
            mainItem.setContent(it.snippet?.channelTitle)
            mainItem.setOnClickItemListener(it.id?.videoId)
            stage.addView(mainItem)
        }
    }

    fun showError(it: Throwable?) {
        // Failures arriving after the fragment is detached are dropped, as in setItems.
        val cont = context ?: return
        Toast.makeText(cont, getString(R.string.fail_load_home_api) + it?.message, Toast.LENGTH_SHORT).show()
    }
}
