/*
 * Holds the details of one ad load. The annotated fields map snake_case JSON keys, and every field
 * is a mutable, nullable var.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.SerializedName

data class GMAAdModel(
    @SerializedName("tag_id") var tagId: String? = null,
    @SerializedName("platform") var platform: String? = null,
    @SerializedName("cpm") var cpm: Float? = null,
    @SerializedName("ad_id") var adId: String? = null,
    @SerializedName("creative_id") var creativeId: String? = null,
    @SerializedName("line_item_id") var lineItemId: String? = null,
    @SerializedName("response_latency_ms") var responseLatencyMs: Long? = 0,

    var adLoadError: String? = null
)
