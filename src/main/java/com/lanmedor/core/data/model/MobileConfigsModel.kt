/*
 * Gson maps the mobile client settings here: popups, tap and sound behavior, video playback,
 * link-out delay, idle interruption, aspect ratio and feature toggles. Each constructor parameter
 * only seeds the annotated property of the same name, and Gson reads and writes those properties.
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, so keys
 * missing from the JSON keep these defaults.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.core.enums.TapBehaviorType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MobileConfigsModel(
    interestSelectionPopup: InterestSelectionPopup?=null,
    usernamePopup: UsernamePopup?=null,
    loginSignupPopup: LoginSignupPopup?=null,
    tapBehavior: Int= TapBehaviorType.MUTE_UNMUTE.value,
    videoAutoplay: VideoAutoplay=VideoAutoplay(),
    isStartWithSound: Boolean=false,
    feedVideoPlay: FeedVideoPlay=FeedVideoPlay(),
    gestureGuidance: Boolean? = null,
    linkoutDelay: LinkoutDelay=LinkoutDelay(),
    idleTimeInterruption: IdleTimeInterruption? = null,
    videoAspectRatio: String? = null,
    completeProfilePopup: CompleteProfilePopup? = null,
    shareTranscriptEnabled: Boolean=false,
    playBackSpeedEnabled: Boolean = true,
    resumePlaybackFrom:Int = -1
) {

    /**
     * The popup settings default to null, so callers must null-check them. videoAutoplay,
     * feedVideoPlay and linkoutDelay instead default to fresh instances.
     */
    @Expose
    @SerializedName("interest_selection_popup")
     var interestSelectionPopup: InterestSelectionPopup? = interestSelectionPopup

    @Expose
    @SerializedName("username_popup")
     var usernamePopup: UsernamePopup? = usernamePopup

    @Expose
    @SerializedName("login_signup_popup")
     var loginSignupPopup: LoginSignupPopup? = loginSignupPopup

    /**
     * Stored as the enum's Int value rather than the enum itself, and it defaults to the value of
     * MUTE_UNMUTE.
     */
    @Expose
    @SerializedName("tap_behavior")
    var tapBehavior: Int = tapBehavior

    @Expose
    @SerializedName("video_autoplay")
    var videoAutoplay: VideoAutoplay = videoAutoplay

    @Expose
    @SerializedName("is_start_with_sound")
    var isStartWithSound: Boolean = isStartWithSound

    @Expose
    @SerializedName("feed_video_play")
    var feedVideoPlay: FeedVideoPlay = feedVideoPlay

    @Expose
    @SerializedName("gesture_guidance")
    var gestureGuidance: Boolean? = gestureGuidance

    @Expose
    @SerializedName("linkout_delay")
    var linkoutDelay: LinkoutDelay = linkoutDelay

    @Expose
    @SerializedName("idle_time_interruption")
    var idleTimeInterruption: IdleTimeInterruption? = idleTimeInterruption

    @Expose
    @SerializedName("video_aspect_ratio")
    var videoAspectRatio: String? = videoAspectRatio

    @Expose
    @SerializedName("complete_profile_popup")
    var completeProfilePopup: CompleteProfilePopup? = completeProfilePopup

    @Expose
    @SerializedName("share_transcript_enabled")
    var shareTranscriptEnabled: Boolean = shareTranscriptEnabled

    @Expose
    @SerializedName("playback_speed_enabled")
    var playBackSpeedEnabled: Boolean = playBackSpeedEnabled

    /**
     * Defaults to -1 when neither the caller nor the JSON supplies a value.
     */
    @Expose
    @SerializedName("resume_playback_from")
    var resumePlaybackFrom: Int = resumePlaybackFrom

}
