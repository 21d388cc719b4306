/*
 * Holds a user profile parsed from JSON by Gson, with each field bound by SerializedName to its
 * snake_case key and marked with Expose. Text fields default to null, flags to false and counts to
 * 0. Because the class has a no-argument constructor, a key missing from the JSON leaves that
 * initial value in place.
 */
package com.lanmedor.ui.data.model

import com.lanmedor.core.data.model.BrandModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewProfileModel {
    @Expose
    @SerializedName("user_id")
    var userId: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("nickname")
    var nickname: String? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("profile_image")
    var profileImage: String? = null

    /**
     * profileImageS, profileImageM and profileImageL are three more image strings next to
     * profileImage, each read from its own key.
     */
    @Expose
    @SerializedName("profile_image_s")
    var profileImageS: String? = null

    @Expose
    @SerializedName("profile_image_m")
    var profileImageM: String? = null

    @Expose
    @SerializedName("profile_image_l")
    var profileImageL: String? = null

    @Expose
    @SerializedName("share_url")
    var shareUrl: String? = null

    @Expose
    @SerializedName("share_qr_code_url")
    var shareQrCodeUrl: String? = null

    /**
     * Non-null flags start as false, so a missing key reads as false rather than null.
     */
    @Expose
    @SerializedName("is_avatar")
    var isAvatar: Boolean = false

    @Expose
    @SerializedName("is_email_verified")
    var isEmailVerified: Boolean = false

    @Expose
    @SerializedName("marketing_subscription")
    var marketingSubscription: Boolean = false

    @Expose
    @SerializedName("phone")
    var phone: String? = null

    @Expose
    @SerializedName("bio")
    var bio: String? = null

    /**
     * Each social network gets a URL field here and a separate id field further down.
     */
    @Expose
    @SerializedName("insta_url")
    var instaUrl: String? = null

    @Expose
    @SerializedName("twitter_url")
    var twitterUrl: String? = null

    @Expose
    @SerializedName("youtube_url")
    var youtubeUrl: String? = null

    @Expose
    @SerializedName("tiktok_url")
    var tiktokUrl: String? = null

    @Expose
    @SerializedName("linkedin_url")
    var linkedinUrl: String? = null

    @Expose
    @SerializedName("insta_id")
    var instaId: String? = null

    @Expose
    @SerializedName("twitter_id")
    var twitterId: String? = null

    @Expose
    @SerializedName("youtube_id")
    var youtubeId: String? = null

    @Expose
    @SerializedName("tiktok_id")
    var tiktokId: String? = null

    @Expose
    @SerializedName("linkedin_id")
    var linkedinId: String? = null

    /**
     * The counts are non-null Ints starting at 0, so an absent key reads as zero.
     */
    @Expose
    @SerializedName("no_of_communities")
    var noOfCommunities: Int = 0

    @Expose
    @SerializedName("videos")
    var videos: Int = 0

    @Expose
    @SerializedName("replies")
    var replies: Int = 0

    /**
     * Unlike the Int counts above, views is a String, so callers must parse it before doing
     * arithmetic.
     */
    @Expose
    @SerializedName("views")
    var views: String? = null

    /**
     * The birthday is kept as a raw string; no date parsing happens in this class.
     */
    @Expose
    @SerializedName("birthday")
    var birthday: String? = null

    /**
     * A nested JSON object mapped into BrandModel; it stays null when the key is absent.
     */
    @Expose
    @SerializedName("brand")
    var brand: BrandModel? = null

    @Expose
    @SerializedName("is_brand_system_user")
    var isBrandSystemUser: Boolean = false
}
