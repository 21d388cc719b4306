/*
 * Holds display settings for a view, filled from JSON by Gson: @SerializedName gives each field's
 * JSON key, and @Expose lets a Gson instance that only handles exposed fields include it. Every
 * field is a val, so Kotlin code can only read them once Gson has set them by reflection. The
 * nested CtaButton and Links types are also used by Customization, so a change to either affects
 * both classes.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.core.enums.CarouselStyleType
import com.lanmedor.core.core.enums.LinkOutPositionType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson builds instances through the implicit no-argument constructor, so any key missing from the
 * JSON keeps its initializer value. That value is null for most fields, CarouselStyleType.DEFAULT
 * for carouselStyle and false for isNavigationControlEnabled. Java serialization of an instance
 * also writes every non-null nested object, and each of those objects must be Serializable as
 * well.
 */
class ConfigureView : Serializable {
    /**
     * The layout ids are separate JSON keys, and each stays null when absent; nothing in this
     * class chooses between them.
     */
    @Expose
    @SerializedName("video_layout_id")
    val videoLayoutId: Int? = null

    @Expose
    @SerializedName("placement_card_layout_id")
    val placementCardLayoutId: Int? = null

    @Expose
    @SerializedName("placement_video_layout_id")
    val placementVideoLayoutId: Int? = null

    @Expose
    @SerializedName("card_layout_id")
    val cardLayoutId: Int? = null

    /**
     * Kept as the raw string; this class does no parsing of it.
     */
    @Expose
    @SerializedName("social_metrics")
    val socialMetrics: String? = null

    /**
     * Non-null with a default, so a missing key leaves DEFAULT and readers need no null check in
     * that case.
     */
    @Expose
    @SerializedName("carousel_style")
    val carouselStyle: CarouselStyleType = CarouselStyleType.DEFAULT

    @Expose
    @SerializedName("link_position")
    val linkPosition: LinkOutPositionType? = null

    @Expose
    @SerializedName("scroll_behavior")
    val scrollBehavior: String? = null

    /**
     * Plain Boolean, so a missing key reads as false, unlike the nullable flags in this class.
     */
    @Expose
    @SerializedName("is_navigation_control_enabled")
    val isNavigationControlEnabled: Boolean = false

    /**
     * Nullable flags have three states: true, false, or null when the JSON omitted the key or sent
     * null; callers decide what null means.
     */
    @Expose
    @SerializedName("show_video_duration")
    val showVideoDuration: Boolean? = null

    @Expose
    @SerializedName("video_crop")
    val videoCrop: Boolean? = null

    @Expose
    @SerializedName("aspect_ratio")
    val aspectRatio: String? = null

    @Expose
    @SerializedName("enable_style_fallback")
    val enableStyleFallback: Boolean? = null

    /**
     * Typed as PlacementDimensions here, while Customization maps the same "dimensions" key to
     * Dimensions.
     */
    @Expose
    @SerializedName("dimensions")
    val dimensions: PlacementDimensions? = null

    @Expose
    @SerializedName("links")
    val links: Links? = null

    @Expose
    @SerializedName("linkouts")
    val linkOuts: LinkOuts? = null

    @Expose
    @SerializedName("cta_button")
    val ctaButton: CtaButton? = null

    @Expose
    @SerializedName("heading_text_color")
    val headingTextColor: String? = null

    @Expose
    @SerializedName("sub_heading_text_color")
    val subHeadingTextColor: String? = null

    @Expose
    @SerializedName("is_carousel_icon")
    val isCarouselIcon: Boolean? = null

    @Expose
    @SerializedName("is_enable_redirection")
    val isEnableRedirection: Boolean? = null

    @Expose
    @SerializedName("is_expanded_view")
    val isExpandedView: Boolean? = null

    @Expose
    @SerializedName("is_floating_view")
    val isFloatingView: Boolean? = null

    @Expose
    @SerializedName("is_show_view_count")
    val isShowViewCount: Boolean? = null

    @Expose
    @SerializedName("is_show_metrics")
    val isShowMetrics: Boolean? = null

    /**
     * The keys "is_show_username" and "show_username" are mapped to separate fields, and so are
     * the two social interaction data keys; this class does not merge either pair.
     */
    @Expose
    @SerializedName("is_show_username")
    val isShowUsername: Boolean? = null

    @Expose
    @SerializedName("is_show_social_interaction_data")
    val isShowSocialInteractionData: Boolean? = null

    @Expose
    @SerializedName("is_show_view_thumbnail")
    val isShowViewThumbnail: Boolean? = null

    @Expose
    @SerializedName("show_social_interaction_data")
    val showSocialInteractionData: Boolean? = null

    @Expose
    @SerializedName("show_join_community_button")
    val showJoinCommunityButton: Boolean? = null

    @Expose
    @SerializedName("show_community_share_button")
    val showCommunityShareButton: Boolean? = null

    @Expose
    @SerializedName("show_username")
    val showUsername: Boolean? = null

    @Expose
    @SerializedName("section_details")
    val sectionDetails: SectionDetails? = null

    @Expose
    @SerializedName("social_interaction_counts")
    val socialInteractionCounts: SocialInteractionCounts? = null

    @Expose
    @SerializedName("grid_layout")
    val gridLayout: GridLayout? = null

    @Expose
    @SerializedName("video_details")
    val videoDetails: VideoDetails? = null

    @Expose
    @SerializedName("enable_auto_scroll")
    val enableAutoScroll: Boolean? = null

    @Expose
    @SerializedName("media_play")
    val mediaPlay: MediaPlay? = null

    @Expose
    @SerializedName("placement_card_section_layout_id")
    val placementCardSectionLayoutId: Int? = null


}
