/*
 * Gson-mapped brand flags for ads in the in-app browser, feed stream and in-video stream; each
 * starts false.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BrandAdConfigsModel {

    @Expose
    @SerializedName("ads_inappbrowser")
    var adsInAppBrowser: Boolean = false

    @Expose
    @SerializedName("feed_stream")
    var feedStream: Boolean = false

    @Expose
    @SerializedName("in_video_stream")
    var inVideoStream: Boolean = false
}
