/*
 * Mutable Gson model of which engagement tools (share, spark, comment, repost) are switched on;
 * each flag is null when its key is absent from the JSON.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EnableEngagementTools : Serializable {
    @Expose
    @SerializedName("share")
    var share: Boolean? = null

    @Expose
    @SerializedName("spark")
    var spark: Boolean? = null

    @Expose
    @SerializedName("comment")
    var comment: Boolean? = null

    @Expose
    @SerializedName("repost")
    var repost: Boolean? = null
}
