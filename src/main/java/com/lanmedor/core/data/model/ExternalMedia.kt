/*
 * Mutable holder for podcast, episode and station ids that starts with empty strings and can be
 * filled from a loosely typed map.
 */
package com.lanmedor.core.data.model

import java.util.HashMap

data class ExternalMedia(var podcastId: String, var episodeId: String, var stationId: String) {
    constructor() : this("", "", "")

    // Copies the ids present in the map; absent keys leave the current values.
    fun setContent(mediaMap: HashMap<String, Any>?) {
        if (mediaMap != null && mediaMap.containsKey("podcast_id")) {
            // If the key is present but its value is null or not a String, this cast throws.
            podcastId = mediaMap["podcast_id"] as String
        }
        if (mediaMap != null && mediaMap.containsKey("episode_id")) {
            episodeId = mediaMap["episode_id"] as String
        }
        if (mediaMap != null && mediaMap.containsKey("station_id")) {
            stationId = mediaMap["station_id"] as String
        }
    }
}
