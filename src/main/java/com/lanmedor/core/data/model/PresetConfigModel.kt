/*
 * Gson-mapped ad preset covering aspect ratio, ad event, duration display and ad types; each field
 * keeps its default when the JSON leaves out its key.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.core.enums.AdAspectRatioType
import com.lanmedor.core.core.enums.AdEventType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PresetConfigModel : Serializable {
    /**
     * Stored as the enum's string value rather than the enum, so any string the server sends
     * parses without an enum lookup.
     */
    @SerializedName("aspect_ratio")
    @Expose
    val aspectRatioConfig: String = AdAspectRatioType.ALLOW_ALL.value

    @SerializedName("ad_event")
    @Expose
    val adEventConfig: String = AdEventType.CARD_FULLSCREEN.value

    @SerializedName("display_duration")
    @Expose
    val displayDuration: Boolean? = true

    @SerializedName("ad_types")
    @Expose
    val adTypes: ArrayList<AdTypeModel>? = null
}
