/*
 * Maps a JSON object of font faces to one String field per key, such as bold_italic to boldItalic.
 * Each field defaults to "", so a missing key gives an empty string rather than null.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BrandFontsModel() {
    @Expose
    @SerializedName("bold")
    var bold: String = ""

    @Expose
    @SerializedName("bold_italic")
    var boldItalic: String = ""

    @Expose
    @SerializedName("demi_bold")
    var demiBold: String = ""

    @Expose
    @SerializedName("demi_bold_italic")
    var demiBoldItalic: String = ""

    @Expose
    @SerializedName("medium")
    var medium: String = ""

    @Expose
    @SerializedName("heavy")
    var heavy: String = ""

    @Expose
    @SerializedName("heavy_italic")
    var heavyItalic: String = ""

    @Expose
    @SerializedName("regular")
    var regular: String = ""
}
