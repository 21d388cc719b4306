/*
 * Serializable ad settings: the platform and the ads URL map to JSON keys through Gson
 * annotations, while the link-out and ad id fields carry no annotations.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AdConfigModel: Serializable {

    @SerializedName("platform")
    @Expose
    var platform: String? = null

    @SerializedName("ads_url")
    @Expose
    var adsURL: String? = null

    var adLinkOut: LinkOutModel? = null
    var adId: String? = null
}
