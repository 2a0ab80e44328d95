/*
 * Shared base URLs: the YouTube Data API v3 root and a mobile watch-page prefix awaiting a video
 * ID.
 */
package com.jalvodex.video.jungkookvideo.util

class YoutubeConstant {

    companion object {
        const val YOUTUBE_URL = "https://www.googleapis.com/youtube/v3/"
        const val WEBVIEW_YOUTUBE = "https://m.youtube.com/watch?v="
    }
}
