/*
 * Holds grid column and row counts plus an auto-adjust flag read from JSON. The setters are
 * private, so outside code can only read these values.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GridLayout : Serializable {
    @SerializedName("column")
    @Expose
    var column: Int? = null
        private set

    @SerializedName("row")
    @Expose
    var row: Int? = null
        private set

    @SerializedName("auto_adjust")
    @Expose
    var autoAdjust: Boolean? = null
        private set
}
