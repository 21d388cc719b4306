/*
 * Call-to-action button settings mapped from JSON: label text, two color strings and a url, each
 * null when its key is absent. ConfigureView and Customization both use this type.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CtaButton : Serializable {
    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("text_color")
    @Expose
    var textColor: String? = null

    @SerializedName("color")
    @Expose
    var color: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null
}
