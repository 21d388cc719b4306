/*
 * Holds a Serializable brand summary that Gson fills from JSON, including a nested list of
 * CommunityModel. Most fields have non-null defaults; views and communities stay null when their
 * keys are absent.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class BrandModel() : Serializable {

    @Expose
    @SerializedName("brand_system_user_id")
    @JvmField
    var brandSystemUserId: String = ""

    @Expose
    @SerializedName("brand_url")
    var brandUrl: String = ""

    @Expose
    @SerializedName("no_of_communities")
    var noOfCommunities: Int = 0

    @Expose
    @SerializedName("videos")
    var videos: Int = 0

    @Expose
    @SerializedName("views")
    var views: String? = null

    @Expose
    @SerializedName("brand_id")
    var brandId: Int = 0

    @Expose
    @SerializedName("leader_id")
    var leaderId: String = ""

    @Expose
    @SerializedName("name")
    var name: String = ""

    @Expose
    @SerializedName("subdomain")
    var subdomain: String = ""

    @Expose
    @SerializedName("logo")
    var logo: String = ""

    @Expose
    @SerializedName("favicon")
    var favicon: String = ""

    @Expose
    @SerializedName("brand_web_logo")
    var brand_web_logo: String = ""

    @Expose
    @SerializedName("created_at")
    var createdAt: String = ""

    @Expose
    @SerializedName("brand_user_logo")
    var brandUserLogo: Int = 1

    /**
     * Null when the key is absent, which is different from an empty list.
     */
    @Expose
    @SerializedName("communities")
    var communities: ArrayList<CommunityModel>? = null

    var colorCode: String = ""
    var textColorCode: String = ""
}
