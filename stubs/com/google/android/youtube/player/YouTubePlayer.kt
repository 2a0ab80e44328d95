// Stand-in for the YouTube Android Player API (it needs the YouTube app, a host not here):
// nothing is rendered; the player keeps the video it was asked to load and whether it plays.
package com.google.android.youtube.player

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View

open class YouTubeBaseActivity : Activity()

enum class YouTubeInitializationResult { DEVELOPER_KEY_INVALID }

class YouTubePlayer {
    var videoId: String? = null
        private set
    var isPlaying = false
        private set

    fun loadVideo(videoId: String?) {
        this.videoId = videoId
        isPlaying = videoId != null
    }

    fun play() {
        isPlaying = true
    }

    interface Provider

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider?, player: YouTubePlayer, wasRestored: Boolean)
        fun onInitializationFailure(provider: Provider?, errorReason: YouTubeInitializationResult?)
    }
}

class YouTubePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), YouTubePlayer.Provider {
    var player: YouTubePlayer? = null
        private set

    /** An empty key fails; any other hands a fresh player to the listener. */
    fun initialize(key: String, listener: YouTubePlayer.OnInitializedListener) {
        if (key.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID)
        } else {
            listener.onInitializationSuccess(this, YouTubePlayer().also { player = it }, false)
        }
    }
}
