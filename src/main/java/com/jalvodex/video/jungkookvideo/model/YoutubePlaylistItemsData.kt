/*
 * Nested data classes mirror a paged JSON listing of playlist entries, read with Gson, which
 * matches property names to JSON keys. Every property is nullable and defaults to null, so each
 * class has a no-argument constructor and any missing key stays null. Data nests from the top
 * object through items, each snippet, and its resource id and thumbnails.
 */
package com.jalvodex.video.jungkookvideo.model

import com.google.gson.annotations.SerializedName

data class YoutubePlaylistItemsData(
    var kind: String? = null,
    var etag: String? = null,
    var pageInfo: PageInfo? = null,
    var items: List<Item>? = null
) {
    /**
     * Counts the response reports; items may hold fewer entries than totalResults when results are
     * paged.
     */
    data class PageInfo(
        var totalResults: Int? = null,
        var resultsPerPage: Int? = null
    )

    data class Item(
        var kind: String? = null,
        var etag: String? = null,
        var id: String? = null,
        var snippet: Snippet? = null
    ) {
        data class Snippet(
            var publishedAt: String? = null,
            var channelId: String? = null,
            var title: String? = null,
            var description: String? = null,
            var thumbnails: Thumbnails? = null,
            var channelTitle: String? = null,
            var playlistId: String? = null,
            var position: Int? = null,
            var resourceId: ResourceId? = null
        ) {
            data class ResourceId(
                var kind: String? = null,
                var videoId: String? = null
            )

            data class Thumbnails(
                @SerializedName("default") var _default: Default? = null,
                var medium: Medium? = null,
                var high: High? = null,
                val standard: Standard? = null
            )

            /**
             * Default, Medium, High and Standard share identical fields, one type per thumbnail
             * size.
             */
            data class Default(
                var url: String? = null,
                var width: Int? = null,
                var height: Int? = null
            )

            data class Medium(
                var url: String? = null,
                var width: Int? = null,
                var height: Int? = null
            )

            data class High(
                var url: String? = null,
                var width: Int? = null,
                var height: Int? = null
            )

            data class Standard(
                var url: String? = null,
                var width: Int? = null,
                var height: Int? = null
            )
        }
    }
}
