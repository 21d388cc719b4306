/*
 * Holds a link's URL and display text from JSON. Both default to empty strings rather than null.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class HyperlinkModel(
    @SerializedName("url")
    @Expose
    var url: String = "",
    @SerializedName("text")
    @Expose
    var text: String = ""
) : Serializable
