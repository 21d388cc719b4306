/*
 * Holds an image, text and Font for a slogan; unlike its sibling models, it is not Serializable.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Slogan {
    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("font")
    @Expose
    var font: Font? = null
}
