/*
 * Holds one video ad read with Gson; every field is nullable and defaults to null, including the
 * locally set adLoadError.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.SerializedName

data class VideoAdModel(
    @SerializedName("url")  var url: String? = null,
    @SerializedName("ads_url")  var adsUrl: String? = null,
    @SerializedName("platform")  var platform: String? = null,
    @SerializedName("cpm")  var cpm: Float? = null,
    var adLoadError: String? = null
) {
}
