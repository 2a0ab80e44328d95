/*
 * Plays one video, whose id is the "videoId" intent extra put there by VideoFragment. onCreate
 * sets the layout and starts player initialization with the API key. The result arrives in exactly
 * one of the two listener callbacks.
 */
package com.jalvodex.video.jungkookvideo.view

import android.os.Bundle
import android.widget.Toast
import com.jalvodex.video.jungkookvideo.R
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView

class YoutubeActivity: YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener {
    /**
     * Read lazily at the first loadVideo call; it is null when the intent has no such extra.
     */
    private val videoId: String? by lazy {
        intent.getStringExtra("videoId")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_view)

        // This activity is its own listener, so initialization reports to the callbacks below.
        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).initialize(getString(R.string.youtube_key), this)
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer, wasRestored: Boolean) {
        // wasRestored is true when the player restored its earlier state, so playback resumes
        // instead of reloading the video.
        if (wasRestored) {
            player.play()
        } else {
            player.loadVideo(videoId)
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, errorReason: YouTubeInitializationResult?) {
        // The error reason is ignored and the activity stays open; it shows the same text as a
        // failed list load.
        Toast.makeText(this, getString(R.string.fail_load_home_api), Toast.LENGTH_SHORT).show()
    }
}
