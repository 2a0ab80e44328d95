package com.jalvodex.video.jungkookvideo.model

/**
 * A YouTube Data API search response. Every field is nullable and defaults to null, so a missing
 * key stays null; items is mutable so results without a video id can be removed in place.
 */
data class YoutubeListData(
    val nextPageToken: String? = null,
    val items: MutableList<Item>? = null
) {
    data class Item(
        val id: Id? = null,
        val snippet: Snippet? = null
    )

    /**
     * A video result carries videoId; a channel or playlist result leaves it null.
     */
    data class Id(
        val videoId: String? = null
    )

    data class Snippet(
        val title: String? = null,
        val channelTitle: String? = null,
        val thumbnails: Thumbnails? = null
    )

    data class Thumbnails(
        val high: High? = null
    )

    data class High(
        val url: String? = null
    )
}
