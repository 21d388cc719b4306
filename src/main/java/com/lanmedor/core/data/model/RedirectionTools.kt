/*
 * Three nullable flags read from the JSON keys user, community and group; null means the key was
 * absent or null, which differs from false.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RedirectionTools : Serializable {
    @SerializedName("user")
    @Expose
    val user: Boolean? = null

    @SerializedName("community")
    @Expose
    val community: Boolean? = null

    @SerializedName("group")
    @Expose
    val group: Boolean? = null
}
