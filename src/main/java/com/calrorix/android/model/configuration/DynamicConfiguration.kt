/*
 * Holds configuration values that can change as mutable properties. Every string starts as null
 * until something assigns it, and playlistTargeting starts as an empty map, so readers must handle
 * unset values.
 */
package com.calrorix.android.model.configuration

/**
 * This is a place to store all properties that can change.
 */
class DynamicConfiguration {

    var crushinatorUrl: String? = null
    var cmsId: String? = null
    var adUnit: String? = null
    @Suppress("MagicNumber")
    var companionSizes: String? = null
    var googleAnalyticsKey: String? = null
    var googleAnalyticsKeyDev: String? = null
    var tedApiUrl: String? = null
    var commentsUrlTemplate: String? = null
    var hlsMetadataTemplate: String? = null
    var hlsFallbackTemplate: String? = null
    var metricsUrl: String? = null
    var audioPlaylistUrl: String? = null

    var playlistTargeting: Map<String, String> = emptyMap()
}
