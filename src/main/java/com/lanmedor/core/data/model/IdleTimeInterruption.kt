/*
 * Gson maps the popup_after and enable keys here; either stays null when its key is absent.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IdleTimeInterruption(
    @SerializedName("popup_after")
    @Expose
    var popupAfter: Int? = null,
    @SerializedName("enable")
    @Expose
    var enable: Boolean? = null
)
