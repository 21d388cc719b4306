/*
 * Read-only Gson model for one ad type, with its priority, enabled flag and duration; every field
 * is nullable.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AdTypeModel : Serializable {

    @SerializedName("type")
    @Expose
    val type: String? = null

    @SerializedName("priority")
    @Expose
    val priority: Int? = null

    @SerializedName("is_enabled")
    @Expose
    val isEnabled: Boolean? = null

    /**
     * Unlike the other fields, this one starts at -1 instead of null.
     */
    @SerializedName("duration")
    @Expose
    val duration: Int? = -1
}
