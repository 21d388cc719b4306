/*
 * Holds a placement's size from JSON; each field stays null when its key is absent.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PlacementDimensions: Serializable {

    @SerializedName("height")
    @Expose
    val height: Int? = null

    @SerializedName("width")
    @Expose
    val width: Int? = null

    /**
     * Null here is distinct from false.
     */
    @SerializedName("auto_fit_height")
    @Expose
    val autoFitHeight: Boolean? = null
}
