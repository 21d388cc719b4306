/*
 * Holds customization settings read from JSON by Gson. They cover scroll and video behavior,
 * community ids, heading texts and colors, and nested CTA, engagement, redirection, dimension and
 * link objects. Most fields are var, so code can change them after parsing. Gson fills them
 * through the no-argument constructor, so absent keys keep their initializer values.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.core.enums.ScrollBehaviorType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class Customization : Serializable {
    @Expose
    @SerializedName("carousel_style")
    var carouselStyle: String? = null

    /**
     * Non-null; FREE_SCROLL is the value kept when the key is absent.
     */
    @Expose
    @SerializedName("scroll_behavior")
    var scrollBehavior: ScrollBehaviorType = ScrollBehaviorType.FREE_SCROLL

    @Expose
    @SerializedName("is_loop_video")
    var isLoopVideo: Boolean? = null

    @Expose
    @SerializedName("is_enable_engagement_tools")
    var isEnableEngagementTools: Boolean? = null

    /**
     * Declared val, unlike most fields here, so only deserialization sets it; the same holds for
     * redirectionTools.
     */
    @Expose
    @SerializedName("is_enable_redirection")
    val isEnableRedirection: Boolean? = null

    /**
     * Defaults to true rather than null, so a missing key reads as true, while an explicit JSON
     * null still sets it to null.
     */
    @Expose
    @SerializedName("video_crop")
    var videoCrop: Boolean? = true

    @Expose
    @SerializedName("is_carousel_icon")
    var isCarouselIcon: Boolean? = null

    @Expose
    @SerializedName("is_floating_view")
    var isFloatingView: Boolean? = null

    @Expose
    @SerializedName("is_show_view_count")
    var isShowViewCount: Boolean? = null

    @Expose
    @SerializedName("is_show_username")
    var isShowUsername: Boolean? = null

    @Expose
    @SerializedName("is_show_social_interaction_data")
    var isShowSocialInteractionData: Boolean? = null

    /**
     * Both lists stay null, not empty, when their keys are absent, so readers must handle null.
     */
    @Expose
    @SerializedName("community_ids")
    var communityIds: ArrayList<String>? = null

    @Expose
    @SerializedName("community_loop_ids")
    var communityLoopIds: ArrayList<CommunityLoopIdsModel>? = null

    @Expose
    @SerializedName("cta_button")
    var ctaButton: CtaButton? = null

    @Expose
    @SerializedName("enable_redirection_tools")
    val redirectionTools: RedirectionTools? = null

    /**
     * Maps a key separate from the is_enable_engagement_tools flag; this class does not link the
     * two.
     */
    @Expose
    @SerializedName("enable_engagement_tools")
    var enableEngagementTools: EnableEngagementTools? = null

    @Expose
    @SerializedName("heading")
    var heading: String? = null

    @Expose
    @SerializedName("sub_heading")
    var subHeading: String? = null

    @Expose
    @SerializedName("heading_text_color")
    var headingTextColor: String? = null

    @Expose
    @SerializedName("sub_heading_text_color")
    var subHeadingTextColor: String? = null

    @Expose
    @SerializedName("autoplay")
    var autoplay: Boolean? = null

    @Expose
    @SerializedName("dimensions")
    var dimensions: Dimensions? = null

    @Expose
    @SerializedName("links")
    var links: Links? = null

    /**
     * Non-null, so a missing key reads as false.
     */
    @Expose
    @SerializedName("is_navigation_control_enabled")
    var isNavigationControlEnabled: Boolean = false

}
