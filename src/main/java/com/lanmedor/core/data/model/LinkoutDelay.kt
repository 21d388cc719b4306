/*
 * In this Gson model, appear_after defaults to 10 and type defaults to the value of
 * LinkDelayType.ON_SCREEN when the JSON lacks them.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.core.enums.LinkDelayType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LinkoutDelay(
    @SerializedName("appear_after")
    @Expose
    var appearAfter: Int = 10,
    @SerializedName("type")
    @Expose
    var type: Int = LinkDelayType.ON_SCREEN.value
)
