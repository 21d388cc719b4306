/*
 * Gson-mapped font descriptor with an id read from the JSON key _id, plus weight and style
 * strings, all nullable.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Font {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("weight")
    @Expose
    var weight: String? = null

    @SerializedName("style")
    @Expose
    var style: String? = null
}
