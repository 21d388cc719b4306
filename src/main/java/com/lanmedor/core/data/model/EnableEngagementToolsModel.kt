/*
 * Read-only Gson model of the same four engagement-tool flags; Gson fills the vals by reflection,
 * and a key absent from the JSON leaves its flag null.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EnableEngagementToolsModel : Serializable {
    @Expose
    @SerializedName("share")
    val share: Boolean? = null

    @Expose
    @SerializedName("spark")
    val spark: Boolean? = null

    @Expose
    @SerializedName("comment")
    val comment: Boolean? = null

    @Expose
    @SerializedName("repost")
    val repost: Boolean? = null
}
