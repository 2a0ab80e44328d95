/*
 * Rx extension that drops list entries whose video id is null or blank from every emitted result.
 */
package com.jalvodex.video.jungkookvideo.util

import com.jalvodex.video.jungkookvideo.model.YoutubeListData

import io.reactivex.Observable

fun Observable<YoutubeListData>.removeNullId(): Observable<YoutubeListData> {
    return this.map {
        // Matches are first collected into a separate list and then removed from items, so items
        // is not changed while it is being filtered.
        it.items?.filter { it.id?.videoId.isNullOrBlank() }?.forEach { item ->
            it.items.remove(item)
        }
        it
    }
}
