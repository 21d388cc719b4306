/*
 * Serializable Gson model holding two optional preset configurations, read from the "infeed" and
 * "instream" keys.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AndroidPresetModel : Serializable {
    @SerializedName("infeed")
    @Expose
    val infeedPresetConfig: PresetConfigModel? = null

    @SerializedName("instream")
    @Expose
    val instreamPresetConfig: PresetConfigModel? = null
}
