/*
 * Read-only style entry with title, sub title and id; the vals have no setters, so only
 * reflection-based deserialization fills them.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StylesModel : Serializable {

    @SerializedName("title")
    @Expose
    val title: String? = null

    @SerializedName("sub_title")
    @Expose
    val subTitle: String? = null

    @SerializedName("_id")
    @Expose
    val id: String? = null

}
