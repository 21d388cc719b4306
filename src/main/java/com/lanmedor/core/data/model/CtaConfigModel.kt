/*
 * Button styling read from JSON by Gson: two color strings, a radius and an arrow-icon flag, each
 * null when its key is absent. Its val fields are set only through Gson's reflection.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CtaConfigModel : Serializable {
    @Expose
    @SerializedName("button_color")
    val buttonColor: String? = null

    @Expose
    @SerializedName("text_color")
    val textColor: String? = null

    @Expose
    @SerializedName("button_radius")
    val buttonRadius: Float? = null

    @Expose
    @SerializedName("show_arrow_icon")
    val showArrowIcon: Boolean? = null
}
