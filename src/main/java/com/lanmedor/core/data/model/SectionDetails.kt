/*
 * Display flags for a section: whether to show the clip count, cover, thumbnail, title and
 * subtitle, plus a position string. The flags default to false, so an omitted key reads as false.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SectionDetails : Serializable {
    @SerializedName("no_of_clips")
    @Expose
    val noOfClips: Boolean = false

    @SerializedName("cover")
    @Expose
    val cover: Boolean = false

    @SerializedName("thumbnail")
    @Expose
    val thumbnail: Boolean = false

    @SerializedName("title")
    @Expose
    val title: Boolean = false

    @SerializedName("position")
    @Expose
    val position: String? = null

    /**
     * The JSON key is sub_title, while the property is named subtitle.
     */
    @SerializedName("sub_title")
    @Expose
    val subtitle: Boolean = false
}
