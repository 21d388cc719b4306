/*
 * Holds reward amounts per view, spark, comment and repost; each starts at 0 but becomes null if
 * JSON sends null.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WalletRewardConfigModel {
    @Expose
    @SerializedName("view")
    var view: Long? = 0

    @Expose
    @SerializedName("spark")
    var spark: Long? = 0

    @Expose
    @SerializedName("comments")
    var comments: Long? = 0

    @Expose
    @SerializedName("repost")
    var repost: Long? = 0
}
