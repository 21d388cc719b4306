/*
 * A serializable Gson model of a link-out: style (1 by default), a call-to-action link and text,
 * and its links list, plus two flags that have no SerializedName.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LinkOutModel : Serializable {
    @SerializedName("style")
    @Expose
    var style: Int? = 1

    @SerializedName("cta_link")
    @Expose
    var ctaLink: String? = null

    @SerializedName("cta_text")
    @Expose
    var ctaText: String? = null

    @SerializedName("links")
    @Expose
    var links: List<LinksModel>? = null

    var isCTAEnabled = false
    //flag to check cta link is valid or not
    var isCTAValid = false

    fun markLinkPositions() {
        links?.let { linksList ->
            if (linksList.isNotEmpty()) {
                for ((index, linksModel) in linksList.withIndex()) {
                    // Positions are 1-based, so a three-link list gets 1, 2 and 3, overwriting any
                    // position parsed from JSON.
                    linksModel?.position = index + 1
                }
            }
        }
    }
}
