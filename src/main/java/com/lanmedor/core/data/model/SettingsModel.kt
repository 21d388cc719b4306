/*
 * Mutable settings for a collection: topic, media type, an external-video flag and
 * discoverability, all null until set.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SettingsModel : Serializable {
    @SerializedName("topic")
    @Expose
    var topic: String? = null

    @SerializedName("media_type")
    @Expose
    var mediaType: String? = null

    @SerializedName("contains_external_videos")
    @Expose
    var containsExternalVideos: Boolean? = null

    @SerializedName("discoverable")
    @Expose
    @JvmField
    var discoverable: Boolean? = null

    companion object {
        /**
         * A private companion val compiles to a static field, which Java serialization reads as
         * the version id of the stream.
         */
        private  val serialVersionUID = -7515381838731039614L
    }
}
