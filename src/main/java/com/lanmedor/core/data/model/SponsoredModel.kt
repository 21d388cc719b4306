/*
 * Carries a sponsored item's id, cpm and title from JSON; being Serializable, instances can also
 * go through Java object serialization.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SponsoredModel : Serializable {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("cpm")
    @Expose
    var cpm: Float? = null

    @SerializedName("title")
    @Expose
    var title: String? = null
}
