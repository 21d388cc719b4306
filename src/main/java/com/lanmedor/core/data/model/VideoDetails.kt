/*
 * Describes how a video's position, linkouts and post details are presented, filled by Gson from
 * JSON and Serializable for Java serialization.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.core.enums.LinkoutOrientationType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VideoDetails : Serializable {
    @Expose
    @SerializedName("position")
    val position: String? = null

    @Expose
    @SerializedName("show_linkouts")
    val showLinkOuts = false

    /**
     * Falls back to the LinkoutOrientationType.LANDSCAPE value when JSON does not supply an
     * orientation.
     */
    @Expose
    @SerializedName("orientation")
    val orientation: String = LinkoutOrientationType.LANDSCAPE.value

    /**
     * This flag and the two below default to false when absent.
     */
    @Expose
    @SerializedName("post_description")
    val postDescription = false

    @Expose
    @SerializedName("post_date")
    val postDate = false

    @Expose
    @SerializedName("video_duration")
    val videoDuration = false
}
