/*
 * Mirrors a user profile from JSON: identity, contact details, profile images in several sizes,
 * filters, social links, brand data and account flags. Nullable fields stay null when their key is
 * missing, while the non-null Boolean flags fall back to false and the request status falls back
 * to the no-request value.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.core.enums.CBRequestStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserModel {
    @SerializedName("user_id")
    @Expose
    var userId: String? = null

    @SerializedName("device_uuid")
    @Expose
    var deviceUuid: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nickname")
    @Expose
    var nickname: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("profile_image")
    @Expose
    var profileImage: String? = null

    @SerializedName("profile_image_l")
    @Expose
    var profileImageL: String? = null

    @SerializedName("profile_image_m")
    @Expose
    var profileImageM: String? = null

    @SerializedName("profile_image_s")
    @Expose
    var profileImageS: String? = null

    @SerializedName("gender")
    @Expose
    var gender: String? = null

    @SerializedName("bio")
    @Expose
    var bio: String? = null

    @SerializedName("birthday")
    @Expose
    var birthday: String? = null

    /**
     * age is a separate field from birthday, and nothing here derives one from the other.
     */
    @SerializedName("age")
    @Expose
    var age: Int? = null

    @SerializedName("filter_distance")
    @Expose
    var filterDistance: Int? = null

    @SerializedName("filter_gender_range")
    @Expose
    var filterGenderRange: String? = null

    @SerializedName("onboarding_topics")
    @Expose
    var onboardingTopics = false

    @SerializedName("tiktok_url")
    @Expose
    var tiktokUrl: String? = null

    @SerializedName("tiktok_id")
    @Expose
    var tiktokId: String? = null

    @SerializedName("youtube_url")
    @Expose
    var youtubeUrl: String? = null

    @SerializedName("youtube_id")
    @Expose
    var youtubeId: String? = null

    @SerializedName("insta_url")
    @Expose
    var instaUrl: String? = null

    @SerializedName("insta_id")
    @Expose
    var instaId: String? = null

    @SerializedName("twitter_url")
    @Expose
    var twitterUrl: String? = null

    @SerializedName("twitter_id")
    @Expose
    var twitterId: String? = null

    @SerializedName("linkedin_url")
    @Expose
    var linkedinUrl: String? = null

    @SerializedName("linkedin_id")
    @Expose
    var linkedinId: String? = null

    @SerializedName("is_new_message")
    @Expose
    var isNewMessage: Boolean? = null

    @SerializedName("is_avatar")
    @Expose
    var isAvatar: Boolean? = null

    @SerializedName("is_adult")
    @Expose
    var isAdult: Boolean? = null

    /**
     * Here and for brand_guidelines below, the property name differs from the JSON key, so
     * renaming the property keeps the mapping while editing the annotation string breaks it.
     */
    @SerializedName("marketing_subscription")
    @Expose
    var isMarketingSubscription = false

    @SerializedName("is_username_generated")
    @Expose
    var isUsernameGenerated = false

    /**
     * Nested object deserialized into BrandModel; stays null when the brand key is missing.
     */
    @SerializedName("brand")
    @Expose
    var brand: BrandModel? = null

    @SerializedName("is_brand_system_user")
    @Expose
    var isBrandSystemUser = false

    @SerializedName("is_email_verified")
    @Expose
    var isEmailVerified = false

    @SerializedName("brand_guidelines")
    @Expose
    var isBrandGuidelinesAccept = false

    /**
     * Stores the raw value of a CBRequestStatus entry, not the enum itself, so code must compare
     * against .value; the default marks no request or a rejected one.
     */
    @SerializedName("ks_cb_request_status")
    @Expose
    var cbRequestStatus = CBRequestStatus.NO_REQUEST_OR_REQUEST_REJECTED.value

    var shareURL: String? = null
    var share_qr_code_url: String? = null
}
