/*
 * Records who made a repost and whether it was deleted; isDeleted reads false when the key is
 * absent.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RepostModel : Serializable {
    @SerializedName("owner")
    @Expose
    @JvmField
    var owner: MembersModel? = null

    @SerializedName("is_deleted")
    @Expose
    @JvmField
    var isDeleted: Boolean = false
}
