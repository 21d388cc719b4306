/*
 * Describes one placement as Gson reads it from JSON: identifiers, live flag, community lists,
 * styles, environments and a nested monetization preset, plus one local flag. Every mapped field
 * is nullable, so absent keys leave null; only the two community lists and the flag are var and
 * can be reassigned after parsing.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class PlacementModel : Serializable {
    @SerializedName("_id")
    @Expose
    val id: String? = null

    @SerializedName("name")
    @Expose
    val name: String? = null

    @SerializedName("is_live")
    @Expose
    val isLive: Boolean? = null

    @SerializedName("type")
    @Expose
    val type: String? = null

    @SerializedName("feed_type")
    @Expose
    val feedType: String? = null

    @SerializedName("brand_id")
    @Expose
    val brandId: Int? = null

    @SerializedName("sponsorship_id")
    @Expose
    val sponsorshipId: String? = null

    @SerializedName("community_loop_ids")
    @Expose
    var communityLoopIds: ArrayList<CommunityLoopIdsModel>? = null

    @SerializedName("community_ids")
    @Expose
    var communityIds: ArrayList<String>? = null

    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null

    @SerializedName("updated_at")
    @Expose
    val updatedAt: String? = null

    @SerializedName("cpm_rate")
    @Expose
    val cpmRate: Float? = null

    @SerializedName("environments")
    @Expose
    val environments: Environments? = null

    @SerializedName("styles")
    @Expose
    val styles: ArrayList<StylesModel>? = null

    @SerializedName("monetize_preset")
    @Expose
    val monetizePreset: MonetizePresetModel? = null

    /**
     * Lacks SerializedName and Expose, so a Gson built to honor only exposed fields never touches
     * it; it stays false until code sets it.
     */
    var hasSection: Boolean = false

}
