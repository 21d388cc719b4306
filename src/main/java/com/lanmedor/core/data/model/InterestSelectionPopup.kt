/*
 * It reads the same popup_after and enable keys as IdleTimeInterruption through Gson, and absent
 * keys leave nulls.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InterestSelectionPopup(
    @SerializedName("popup_after")
    @Expose
    var popupAfter: Int? = null,
    @SerializedName("enable")
    @Expose
    var enable: Boolean? = null
)
