package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CompleteProfilePopup(popupAfter: Int? = null, enable: Boolean? = null) {
    @SerializedName("popup_after")
    @Expose
    var popupAfter: Int? = null

    @SerializedName("enable")
    @Expose
    var enable: Boolean? = null

    /**
     * This runs after the property initializers, so constructor arguments replace their null
     * defaults.
     */
    init {
        this.popupAfter = popupAfter
        this.enable = enable
    }
}
