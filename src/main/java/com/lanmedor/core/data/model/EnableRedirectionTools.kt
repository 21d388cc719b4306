/*
 * Gson model of which redirection tools, community, group and user, are enabled; a flag stays null
 * when its key is missing.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EnableRedirectionTools : Serializable {
    @Expose
    @SerializedName("community")
    val community: Boolean? = null

    @Expose
    @SerializedName("group")
    val group: Boolean? = null

    @Expose
    @SerializedName("user")
    val user: Boolean? = null
}
