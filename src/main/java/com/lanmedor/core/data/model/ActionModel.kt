/*
 * Serializable Gson model that pairs an action id with an access type id; both start at 0.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ActionModel : Serializable {
    @SerializedName("action_id")
    @Expose
     var actionId: Int = 0

    @SerializedName("access_type_id")
    @Expose
     var accessTypeId: Int = 0
}
