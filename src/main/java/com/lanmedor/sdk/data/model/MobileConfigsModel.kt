/*
 * Holds mobile app settings that Gson reads from JSON. Nested popup and playback settings are kept
 * in their own model types, and each JSON key is bound by @SerializedName.
 */
package com.lanmedor.sdk.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is a mutable var with a default, so a no-argument constructor exists and absent
 * keys keep their defaults: null for most, false for isStartWithSound. The linkout_deplay key must
 * match the JSON exactly as spelled. As a plain class, equality is by reference.
 */
class MobileConfigsModel(
    @Expose
    @SerializedName("interest_selection_popup")
    var interestSelectionPopup: InterestSelectionPopup? = null,

    @Expose
    @SerializedName("username_popup")
    var usernamePopup: UsernamePopup? = null,

    @Expose
    @SerializedName("login_signup_popup")
    var loginSignupPopup: LoginSignupPopup? = null,

    @Expose
    @SerializedName("tap_behavior")
    var tapBehavior: Int? = null,

    @Expose
    @SerializedName("video_autoplay")
    var videoAutoplay: VideoAutoplay? = null,

    @Expose
    @SerializedName("is_start_with_sound")
    var isStartWithSound: Boolean = false,

    @Expose
    @SerializedName("feed_video_play")
    var feedVideoPlay: FeedVideoPlay? = null,

    @Expose
    @SerializedName("gesture_guidance")
    var gestureGuidance: Boolean? = null,

    @Expose
    @SerializedName("linkout_deplay")
    var linkoutDeplay: LinkoutDeplay? = null,

    @Expose
    @SerializedName("idle_time_interruption")
    var idleTimeInterruption: IdleTimeInterruption? = null,

    @Expose
    @SerializedName("video_aspect_ratio")
    var videoAspectRatio: String? = null,

    @Expose
    @SerializedName("complete_profile_popup")
    var completeProfilePopup: CompleteProfilePopup? = null
)
