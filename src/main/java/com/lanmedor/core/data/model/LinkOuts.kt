/*
 * A serializable Gson model holding orientation and position as strings. Both are null-initialised
 * vals filled by reflection.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LinkOuts : Serializable {
    @SerializedName("orientation")
    @Expose
    val orientation: String? = null

    @SerializedName("position")
    @Expose
    val position: String? = null
}
