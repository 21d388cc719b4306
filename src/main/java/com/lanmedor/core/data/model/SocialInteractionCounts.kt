/*
 * Toggles for which social counts are shown: views, reactions and comments. Each is false unless
 * the JSON sets it, plus a nullable position string.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SocialInteractionCounts : Serializable {
    @SerializedName("views")
    @Expose
    val views: Boolean = false

    @SerializedName("reactions")
    @Expose
    val reactions: Boolean = false

    @SerializedName("comments")
    @Expose
    val comments: Boolean = false

    @SerializedName("position")
    @Expose
    val position: String? = null
}
