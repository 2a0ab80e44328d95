/*
 * Holds shared ad and API constants; the adRequest getter builds a new AdRequest on every access.
 */
package com.jalvodex.video.jungkookvideo.util

import com.google.android.gms.ads.AdRequest

class HHAdKey {
    companion object {
        val adRequest : AdRequest
            get() = AdRequest.Builder().build()
        const val YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY"
    }
}
