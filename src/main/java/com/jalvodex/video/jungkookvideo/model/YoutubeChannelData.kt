/*
 * Gson-mapped types for a YouTube channel list response: the outer object holds paging counts and
 * channel items, each with a snippet of text, localized text and thumbnail URLs.
 */
package com.jalvodex.video.jungkookvideo.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so missing JSON fields stay null and callers must null-check.
 */
data class YoutubeChannelData(
    val kind: String? = null,
    val etag: String? = null,
    val pageInfo: PageInfo? = null,
    val items: List<Item>? = null
) {
    data class PageInfo(
        val totalResults: Int? = null,
        val resultsPerPage: Int? = null
    )

    data class Item(
        val kind: String? = null,
        val etag: String? = null,
        val id: String? = null,
        val snippet: Snippet? = null
    )

    data class Snippet(
        val title: String? = null,
        val description: String? = null,
        val customUrl: String? = null,
        val publishedAt: String? = null,
        val thumbnails: Thumbnails? = null,
        val localized: Localized? = null,
        val country: String? = null
    )


    data class Localized(
        val title: String? = null,
        val description: String? = null
    )

    data class Thumbnails(
        @SerializedName("default") val _default: Default? = null,
        val medium: Medium? = null,
        val high: High? = null
    )

    data class Default(
        val url: String? = null
    )

    data class Medium(
        val url: String? = null
    )

    data class High(
        val url: String? = null
    )
}
