/*
 * A serializable Gson model with a string position and an is_show_links flag, both null until
 * parsed.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Links : Serializable {
    @SerializedName("position")
    @Expose
    var position: String? = null

    @SerializedName("is_show_links")
    @Expose
    var isShowLinks: Boolean? = null
}
