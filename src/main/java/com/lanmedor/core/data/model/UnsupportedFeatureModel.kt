/*
 * Title and body text for an unsupported feature, read from JSON and Serializable; both default to
 * null.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UnsupportedFeatureModel(
    @SerializedName("title")
    @Expose
    var title: String? = null,

    @SerializedName("body")
    @Expose
    var body: String? = null
) : Serializable
