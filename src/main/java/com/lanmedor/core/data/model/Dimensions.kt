/*
 * Holds a height and width mapped by Gson from JSON keys of the same names; either stays null when
 * its key is absent or null.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Dimensions : Serializable {
    @SerializedName("height")
    @Expose
    var height: Int? = null
    @SerializedName("width")
    @Expose
    var width: Int? = null

}
