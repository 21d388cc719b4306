/*
 * Carries one embed's configuration as Gson maps it from JSON by the @SerializedName keys, and
 * EPIdentityModel reads its style, type and brandId into event parameters.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EmbedModel : Serializable {
    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("brand_id")
    var brandId: Int? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    /**
     * Gson sets fields by reflection, so these val properties still take their values from JSON.
     */
    @Expose
    @SerializedName("cpm_rate")
    val cpmRate: Float? = null

    @Expose
    @SerializedName("monetize_preset")
    val monetizePreset: MonetizePresetModel? = null

    @Expose
    @SerializedName("customization")
    var customization: Customization? = null

    @Expose
    @SerializedName("sponsorship_id")
    val sponsorshipId: String? = null

    @Expose
    @SerializedName("card_layout_id")
    val cardLayoutId: Int? = null

    @Expose
    @SerializedName("video_layout_id")
    val videoLayoutId: Int? = null

    @Expose
    @SerializedName("style")
    var style: String? = null

    /**
     * A key absent from the JSON leaves this at "9:16", just as embedLayout keeps "default".
     */
    @Expose
    @SerializedName("aspect_ratio")
    val aspectRatio: String = "9:16"

    @Expose
    @SerializedName("embed_layout")
    var embedLayout: String? = "default"
}
