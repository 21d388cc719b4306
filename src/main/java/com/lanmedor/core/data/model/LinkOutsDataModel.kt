/*
 * Groups a list of LinkOutModel under a linkouts_id. Gson fills both and leaves null when a key is
 * missing.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LinkOutsDataModel {
    @SerializedName("linkouts_id")
    @Expose
    var linkOutsId: Int? = null

    @SerializedName("linkouts")
    @Expose
    var linkOuts: ArrayList<LinkOutModel>? = null
}
