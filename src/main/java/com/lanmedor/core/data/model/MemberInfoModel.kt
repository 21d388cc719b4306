/*
 * Gson maps a member's role and status strings into this serializable model, and each stays null
 * when its JSON key is missing.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MemberInfoModel : Serializable {
    @Expose
    @SerializedName("role")
    var role: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null
}
