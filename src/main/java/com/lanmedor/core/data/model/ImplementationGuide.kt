/*
 * A serializable Gson model of eleven nullable show_* flags. Every property is a val initialised
 * to null, so values arrive only through reflection, as when Gson parses JSON or Java
 * deserialization restores an object. A null flag means the key was absent or explicitly null, so
 * each reader has to decide how to treat null.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ImplementationGuide : Serializable {
    @SerializedName("show_posted_by_user")
    @Expose
    val showPostedByUser: Boolean? = null

    @SerializedName("show_custom_context")
    @Expose
    val showCustomContext: Boolean? = null

    @SerializedName("show_place")
    @Expose
    val showPlace: Boolean? = null

    @SerializedName("show_location")
    @Expose
    val showLocation: Boolean? = null

    @SerializedName("show_pdp_url")
    @Expose
    val showPdpUrl: Boolean? = null

    @SerializedName("show_user_interests")
    @Expose
    val showUserInterests: Boolean? = null

    @SerializedName("show_user_segmentation")
    @Expose
    val showUserSegmentation: Boolean? = null

    @SerializedName("show_community_group_id")
    @Expose
    val showCommunityGroupId: Boolean? = null

    @SerializedName("show_brand_id")
    @Expose
    val showBrandId: Boolean? = null

    @SerializedName("show_style_id")
    @Expose
    val showStyleId: Boolean? = null

    @SerializedName("show_time")
    @Expose
    val showTime: Boolean? = null
}
