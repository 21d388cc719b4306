/*
 * Holds direct references to the views in the discover_video_item layout, so callers can reach
 * them as fields instead of searching the tree each time. There are two ways in: inflate builds
 * the layout and passes its root to bind, or a caller passes an already inflated view straight to
 * bind. bind looks up each required id below the root in a fixed order. It wraps five included
 * layouts in their own binding classes and hands everything to the constructor. If any lookup
 * fails, no binding is returned and an exception names the first id that was missing. The only
 * state an instance keeps is these final references, which point at views that still live in the
 * view tree.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanmedor.core.R;
import com.lanmedor.core.common.BrandProfileBadgeView;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomDescriptionTextView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomShapeableImageView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.core.ui.customview.SparkView;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Implementing ViewBinding lets generic code call getRoot without knowing this concrete type. An
 * instance cannot be changed once built, but the views it points to are the live, mutable views of
 * the inflated tree.
 */
public final class DiscoverVideoItemBinding implements ViewBinding {
    /**
     * Top view of the inflated layout. bind casts it to FrameLayout, so the layout's root element
     * must be one, or binding fails with ClassCastException.
     */
    @NonNull
    public final FrameLayout rootView;

    /**
     * Like every other view field, this is filled only when a view with this id exists below the
     * root. A binding with a null field is never built.
     */
    @NonNull
    public final CustomCardView adCardView;

    @NonNull
    public final CustomTextView adDuration;

    @NonNull
    public final CustomCardView cardIHCTA;

    @NonNull
    public final CustomCardView cardReposted;

    @NonNull
    public final CustomCardView cvFollowCTA;

    /**
     * Not looked up by id. bind assigns the root view itself here, so flMain and rootView are the
     * same object, and a change made through either one affects the same view.
     */
    @NonNull
    public final FrameLayout flMain;

    /**
     * A nested binding, not a view. Its own fields reach the views inside the included layout, and
     * its own bind checks that those children exist.
     */
    @NonNull
    public final IncludeCommLoopFeedBinding includeCommLoop;

    /**
     * Nested binding for the shimmer include. The included layout's root is reached through that
     * binding's getRoot.
     */
    @NonNull
    public final ShimmerLayoutFeedIhBinding includeIHShimmer;

    /**
     * Nested binding for a second included layout. It is distinct from includeCommLoop even though
     * the names are close.
     */
    @NonNull
    public final IncludeLoopFeedBinding includeLoop;

    @NonNull
    public final CustomImageView ivAdMuteUnmute;

    @NonNull
    public final CustomImageView ivCC;

    @NonNull
    public final CustomShapeableImageView ivClipThumbnail;

    @NonNull
    public final CustomImageView ivFollowCTA;

    @NonNull
    public final CustomImageView ivIHCTAIcon;

    @NonNull
    public final CustomImageView ivMuteIcon;

    @NonNull
    public final CustomImageView ivMuteUnMute;

    @NonNull
    public final CustomImageView ivPlayPause;

    @NonNull
    public final CustomImageView ivRTLink;

    @NonNull
    public final CustomImageView ivRTMoreOptions;

    @NonNull
    public final CustomImageView ivRTRepost;

    @NonNull
    public final CustomImageView ivRTShare;

    @NonNull
    public final CustomImageView ivThumbnail;

    /**
     * Lottie animation view. Playback of the animation goes through the library's own API on this
     * reference.
     */
    @NonNull
    public final LottieAnimationView lavBuffer;

    @NonNull
    public final LinearLayout llAdMuteUnmute;

    @NonNull
    public final LinearLayout llAdView;

    @NonNull
    public final CustomLinearLayout llComments;

    @NonNull
    public final CustomLinearLayout llFollowCTA;

    @NonNull
    public final LinearLayout llIHCTA;

    @NonNull
    public final LinearLayout llIHMuteUnmute;

    @NonNull
    public final LinearLayout llIHPlayPause;

    @NonNull
    public final LinearLayout llIHShare;

    @NonNull
    public final LinearLayout llIHSpark;

    /**
     * The declared type is BrandProfileBadgeView, whatever the name prefix suggests. Only that
     * class's API is available here without a cast. The same holds for llRepostProfileBadge and
     * for llUserDp, whose type is DisplayPictureView.
     */
    @NonNull
    public final BrandProfileBadgeView llProfileBadge;

    /**
     * Declared as RelativeLayout despite its prefix. Layout params for its children must therefore
     * be RelativeLayout params.
     */
    @NonNull
    public final RelativeLayout llRTAnimLayout;

    @NonNull
    public final CustomLinearLayout llRTBottomInnerLayout;

    @NonNull
    public final CustomLinearLayout llRTBottomLayout;

    @NonNull
    public final CustomLinearLayout llRTOptions;

    @NonNull
    public final CustomLinearLayout llRTSpark;

    @NonNull
    public final BrandProfileBadgeView llRepostProfileBadge;

    @NonNull
    public final LinearLayout llTypeCustomProfileInfo;

    @NonNull
    public final LinearLayout llTypeDefaultProfileInfo;

    @NonNull
    public final DisplayPictureView llUserDp;

    @NonNull
    public final CustomLinearLayout llVideoUnavailable;

    @NonNull
    public final CustomLinearLayout llWhoCanSeeRT;

    @NonNull
    public final FrameLayout nativeAdContainer;

    @NonNull
    public final CustomTextView noOfAds;

    @NonNull
    public final RelativeLayout rlAdContainer;

    @NonNull
    public final RelativeLayout rlBottomChips;

    @NonNull
    public final RelativeLayout rlLinkout;

    @NonNull
    public final RelativeLayout rlOverlay;

    @NonNull
    public final RelativeLayout rlRTDesc;

    /**
     * ShimmerFrameLayout from the shimmer library. It is one of two separate shimmer containers,
     * the other being shimmerLoopFiller.
     */
    @NonNull
    public final ShimmerFrameLayout shimmerFeedIH;

    @NonNull
    public final ShimmerFrameLayout shimmerLoopFiller;

    @NonNull
    public final SparkView sparkViewIH;

    @NonNull
    public final SparkView sparkViewRT;

    /**
     * Nested binding for the included sponsored badge layout. It is built from the view found
     * under the sponsoredPost id.
     */
    @NonNull
    public final SponsoredPostBadgeBinding sponsoredPost;

    @NonNull
    public final CustomTextView tvComments;

    @NonNull
    public final CustomTextView tvCustomBio;

    @NonNull
    public final CustomTextView tvCustomFullName;

    @NonNull
    public final CustomTextView tvFollowCTA;

    @NonNull
    public final CustomTextView tvIHCTAText;

    @NonNull
    public final CustomTextView tvOgOwnerName;

    /**
     * tvRTDesc and tvRTDescSingle share the type CustomDescriptionTextView. Mixing them up in the
     * constructor call would still compile, so their order there matters.
     */
    @NonNull
    public final CustomDescriptionTextView tvRTDesc;

    @NonNull
    public final CustomDescriptionTextView tvRTDescSingle;

    @NonNull
    public final CustomTextView tvRTOwnerConversationAt;

    @NonNull
    public final CustomTextView tvRTRecordedByText;

    @NonNull
    public final CustomTextView tvRTSparks;

    @NonNull
    public final CustomTextView tvRTUserName;

    /**
     * Media3 PlayerView. The binding only holds the reference, and attaching or releasing a player
     * is left to callers.
     */
    @NonNull
    public final PlayerView videoView;

    /**
     * Typed as plain View. Only the View API is available on it unless a caller casts it.
     */
    @NonNull
    public final View viewFeedGradient;

    /**
     * Nested binding for the included linkout preview layout. It is created last in bind.
     */
    @NonNull
    public final IncludeDisplayLinkoutBinding viewLinkoutPreview;

    public DiscoverVideoItemBinding(@NonNull FrameLayout rootView,
            @NonNull CustomCardView adCardView, @NonNull CustomTextView adDuration,
            @NonNull CustomCardView cardIHCTA, @NonNull CustomCardView cardReposted,
            @NonNull CustomCardView cvFollowCTA, @NonNull FrameLayout flMain,
            @NonNull IncludeCommLoopFeedBinding includeCommLoop,
            @NonNull ShimmerLayoutFeedIhBinding includeIHShimmer,
            @NonNull IncludeLoopFeedBinding includeLoop,
            @NonNull CustomImageView ivAdMuteUnmute, @NonNull CustomImageView ivCC,
            @NonNull CustomShapeableImageView ivClipThumbnail,
            @NonNull CustomImageView ivFollowCTA, @NonNull CustomImageView ivIHCTAIcon,
            @NonNull CustomImageView ivMuteIcon, @NonNull CustomImageView ivMuteUnMute,
            @NonNull CustomImageView ivPlayPause, @NonNull CustomImageView ivRTLink,
            @NonNull CustomImageView ivRTMoreOptions, @NonNull CustomImageView ivRTRepost,
            @NonNull CustomImageView ivRTShare, @NonNull CustomImageView ivThumbnail,
            @NonNull LottieAnimationView lavBuffer, @NonNull LinearLayout llAdMuteUnmute,
            @NonNull LinearLayout llAdView, @NonNull CustomLinearLayout llComments,
            @NonNull CustomLinearLayout llFollowCTA, @NonNull LinearLayout llIHCTA,
            @NonNull LinearLayout llIHMuteUnmute, @NonNull LinearLayout llIHPlayPause,
            @NonNull LinearLayout llIHShare, @NonNull LinearLayout llIHSpark,
            @NonNull BrandProfileBadgeView llProfileBadge, @NonNull RelativeLayout llRTAnimLayout,
            @NonNull CustomLinearLayout llRTBottomInnerLayout,
            @NonNull CustomLinearLayout llRTBottomLayout, @NonNull CustomLinearLayout llRTOptions,
            @NonNull CustomLinearLayout llRTSpark, @NonNull BrandProfileBadgeView llRepostProfileBadge,
            @NonNull LinearLayout llTypeCustomProfileInfo, @NonNull LinearLayout llTypeDefaultProfileInfo,
            @NonNull DisplayPictureView llUserDp, @NonNull CustomLinearLayout llVideoUnavailable,
            @NonNull CustomLinearLayout llWhoCanSeeRT, @NonNull FrameLayout nativeAdContainer,
            @NonNull CustomTextView noOfAds, @NonNull RelativeLayout rlAdContainer,
            @NonNull RelativeLayout rlBottomChips, @NonNull RelativeLayout rlLinkout,
            @NonNull RelativeLayout rlOverlay, @NonNull RelativeLayout rlRTDesc,
            @NonNull ShimmerFrameLayout shimmerFeedIH, @NonNull ShimmerFrameLayout shimmerLoopFiller,
            @NonNull SparkView sparkViewIH, @NonNull SparkView sparkViewRT,
            @NonNull SponsoredPostBadgeBinding sponsoredPost, @NonNull CustomTextView tvComments,
            @NonNull CustomTextView tvCustomBio, @NonNull CustomTextView tvCustomFullName,
            @NonNull CustomTextView tvFollowCTA, @NonNull CustomTextView tvIHCTAText,
            @NonNull CustomTextView tvOgOwnerName, @NonNull CustomDescriptionTextView tvRTDesc,
            @NonNull CustomDescriptionTextView tvRTDescSingle,
            @NonNull CustomTextView tvRTOwnerConversationAt, @NonNull CustomTextView tvRTRecordedByText,
            @NonNull CustomTextView tvRTSparks, @NonNull CustomTextView tvRTUserName,
            @NonNull PlayerView videoView, @NonNull View viewFeedGradient,
            @NonNull IncludeDisplayLinkoutBinding viewLinkoutPreview) {
        // Plain field stores in parameter order. No assignment depends on another, so their order
        // has no effect.
        this.rootView = rootView;
        this.adCardView = adCardView;
        this.adDuration = adDuration;
        this.cardIHCTA = cardIHCTA;
        this.cardReposted = cardReposted;
        this.cvFollowCTA = cvFollowCTA;
        this.flMain = flMain;
        this.includeCommLoop = includeCommLoop;
        this.includeIHShimmer = includeIHShimmer;
        this.includeLoop = includeLoop;
        this.ivAdMuteUnmute = ivAdMuteUnmute;
        this.ivCC = ivCC;
        this.ivClipThumbnail = ivClipThumbnail;
        this.ivFollowCTA = ivFollowCTA;
        this.ivIHCTAIcon = ivIHCTAIcon;
        this.ivMuteIcon = ivMuteIcon;
        this.ivMuteUnMute = ivMuteUnMute;
        this.ivPlayPause = ivPlayPause;
        this.ivRTLink = ivRTLink;
        this.ivRTMoreOptions = ivRTMoreOptions;
        this.ivRTRepost = ivRTRepost;
        this.ivRTShare = ivRTShare;
        this.ivThumbnail = ivThumbnail;
        this.lavBuffer = lavBuffer;
        this.llAdMuteUnmute = llAdMuteUnmute;
        this.llAdView = llAdView;
        this.llComments = llComments;
        this.llFollowCTA = llFollowCTA;
        this.llIHCTA = llIHCTA;
        this.llIHMuteUnmute = llIHMuteUnmute;
        this.llIHPlayPause = llIHPlayPause;
        this.llIHShare = llIHShare;
        this.llIHSpark = llIHSpark;
        this.llProfileBadge = llProfileBadge;
        this.llRTAnimLayout = llRTAnimLayout;
        this.llRTBottomInnerLayout = llRTBottomInnerLayout;
        this.llRTBottomLayout = llRTBottomLayout;
        this.llRTOptions = llRTOptions;
        this.llRTSpark = llRTSpark;
        this.llRepostProfileBadge = llRepostProfileBadge;
        this.llTypeCustomProfileInfo = llTypeCustomProfileInfo;
        this.llTypeDefaultProfileInfo = llTypeDefaultProfileInfo;
        this.llUserDp = llUserDp;
        this.llVideoUnavailable = llVideoUnavailable;
        this.llWhoCanSeeRT = llWhoCanSeeRT;
        this.nativeAdContainer = nativeAdContainer;
        this.noOfAds = noOfAds;
        this.rlAdContainer = rlAdContainer;
        this.rlBottomChips = rlBottomChips;
        this.rlLinkout = rlLinkout;
        this.rlOverlay = rlOverlay;
        this.rlRTDesc = rlRTDesc;
        this.shimmerFeedIH = shimmerFeedIH;
        this.shimmerLoopFiller = shimmerLoopFiller;
        this.sparkViewIH = sparkViewIH;
        this.sparkViewRT = sparkViewRT;
        this.sponsoredPost = sponsoredPost;
        this.tvComments = tvComments;
        this.tvCustomBio = tvCustomBio;
        this.tvCustomFullName = tvCustomFullName;
        this.tvFollowCTA = tvFollowCTA;
        this.tvIHCTAText = tvIHCTAText;
        this.tvOgOwnerName = tvOgOwnerName;
        this.tvRTDesc = tvRTDesc;
        this.tvRTDescSingle = tvRTDescSingle;
        this.tvRTOwnerConversationAt = tvRTOwnerConversationAt;
        this.tvRTRecordedByText = tvRTRecordedByText;
        this.tvRTSparks = tvRTSparks;
        this.tvRTUserName = tvRTUserName;
        this.videoView = videoView;
        this.viewFeedGradient = viewFeedGradient;
        this.viewLinkoutPreview = viewLinkoutPreview;
    }

    /**
     * Returns the same FrameLayout passed to the constructor, which is the view a container should
     * add or display.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for the three-argument form with no parent and no attach. With a null parent, the
     * inflater does not turn the root element's layout attributes into LayoutParams. The root then
     * gets whatever params its eventual container assigns.
     */
    @NonNull
    public static DiscoverVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates and then binds. The parent is used to create correctly typed LayoutParams for the
     * root, and it is also used to add the view when attachToParent is true.
     */
    @NonNull
    public static DiscoverVideoItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The attach flag passed here is always false. That makes the inflater return the layout's
        // own root rather than the parent, so bind searches and casts the right view. If true were
        // passed, the returned view would be the parent itself.
        View root = inflater.inflate(R.layout.discover_video_item, parent, false);
        // Attaching is done by hand instead of through the inflater, for the reason above. When
        // attachToParent is true, parent must be non-null, or addView throws NullPointerException
        // before any binding exists.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind searches only below the root it receives. Its result is the same whether or not the
        // root was just added to a parent.
        return bind(root);
    }

    /**
     * Resolves every required id below rootView, stopping at the first one that is absent. Five of
     * the lookups yield plain views that are passed to nested bindings. The root itself is cast to
     * FrameLayout twice, once for flMain and once for rootView. On success it returns a fully
     * populated binding, and no field is ever null. On failure it throws, and nothing is returned.
     */
    @NonNull
    public static DiscoverVideoItemBinding bind(@NonNull View rootView) {
        // Always holds the id of the lookup in progress. After a break it therefore names the view
        // that was not found. Every break follows an assignment, so id is definitely assigned
        // where it is read below.
        int id;
        // A labelled block used as an early exit. Each failed lookup breaks out, which skips the
        // return and reaches the throw after the block. A complete run returns from inside the
        // block and never reaches that code.
        missingId: {
            id = R.id.adCardView;
            // findChildViewById is generic, so the declared type of the variable selects the cast.
            // A view with this id but a different class causes ClassCastException, not the
            // missing-view error.
            CustomCardView adCardView = ViewBindings.findChildViewById(rootView, id);
            if (adCardView == null) {
                break missingId;
            }

            id = R.id.adDuration;
            CustomTextView adDuration = ViewBindings.findChildViewById(rootView, id);
            if (adDuration == null) {
                break missingId;
            }

            id = R.id.cardIHCTA;
            CustomCardView cardIHCTA = ViewBindings.findChildViewById(rootView, id);
            if (cardIHCTA == null) {
                break missingId;
            }

            id = R.id.cardReposted;
            CustomCardView cardReposted = ViewBindings.findChildViewById(rootView, id);
            if (cardReposted == null) {
                break missingId;
            }

            id = R.id.cvFollowCTA;
            CustomCardView cvFollowCTA = ViewBindings.findChildViewById(rootView, id);
            if (cvFollowCTA == null) {
                break missingId;
            }

            // Cast, not looked up, and placed after the first five lookups. So a root that is not
            // a FrameLayout but also lacks, say, adCardView reports the missing adCardView first.
            // If those five succeed, the cast throws ClassCastException.
            FrameLayout flMain = (FrameLayout) rootView;

            id = R.id.includeCommLoop;
            // An include is first found as a plain View under the include's id. A missing one
            // breaks out like any other view.
            View includeCommLoop = ViewBindings.findChildViewById(rootView, id);
            if (includeCommLoop == null) {
                break missingId;
            }
            // The nested bind checks the included layout's own children. If one of those is
            // missing, it throws with an id from the included layout, and this method never
            // reaches its remaining lookups.
            IncludeCommLoopFeedBinding binding_includeCommLoop = IncludeCommLoopFeedBinding.bind(includeCommLoop);

            id = R.id.includeIHShimmer;
            View includeIHShimmer = ViewBindings.findChildViewById(rootView, id);
            if (includeIHShimmer == null) {
                break missingId;
            }
            // Same pattern as includeCommLoop. The found view becomes the root of the nested
            // shimmer binding.
            ShimmerLayoutFeedIhBinding binding_includeIHShimmer = ShimmerLayoutFeedIhBinding.bind(includeIHShimmer);

            id = R.id.includeLoop;
            View includeLoop = ViewBindings.findChildViewById(rootView, id);
            if (includeLoop == null) {
                break missingId;
            }
            // Third include, bound the same way. Its failure also stops all later lookups.
            IncludeLoopFeedBinding binding_includeLoop = IncludeLoopFeedBinding.bind(includeLoop);

            // The lookups run in a fixed sequence, and only the first missing id is reported. For
            // example, if both ivCC and tvComments are absent, ivCC is checked first, id then
            // holds R.id.ivCC, and the message names ivCC only.
            id = R.id.ivAdMuteUnmute;
            CustomImageView ivAdMuteUnmute = ViewBindings.findChildViewById(rootView, id);
            if (ivAdMuteUnmute == null) {
                break missingId;
            }

            id = R.id.ivCC;
            CustomImageView ivCC = ViewBindings.findChildViewById(rootView, id);
            if (ivCC == null) {
                break missingId;
            }

            id = R.id.ivClipThumbnail;
            CustomShapeableImageView ivClipThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (ivClipThumbnail == null) {
                break missingId;
            }

            id = R.id.ivFollowCTA;
            CustomImageView ivFollowCTA = ViewBindings.findChildViewById(rootView, id);
            if (ivFollowCTA == null) {
                break missingId;
            }

            id = R.id.ivIHCTAIcon;
            CustomImageView ivIHCTAIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIHCTAIcon == null) {
                break missingId;
            }

            id = R.id.ivMuteIcon;
            CustomImageView ivMuteIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivMuteIcon == null) {
                break missingId;
            }

            id = R.id.ivMuteUnMute;
            CustomImageView ivMuteUnMute = ViewBindings.findChildViewById(rootView, id);
            if (ivMuteUnMute == null) {
                break missingId;
            }

            id = R.id.ivPlayPause;
            CustomImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayPause == null) {
                break missingId;
            }

            id = R.id.ivRTLink;
            CustomImageView ivRTLink = ViewBindings.findChildViewById(rootView, id);
            if (ivRTLink == null) {
                break missingId;
            }

            id = R.id.ivRTMoreOptions;
            CustomImageView ivRTMoreOptions = ViewBindings.findChildViewById(rootView, id);
            if (ivRTMoreOptions == null) {
                break missingId;
            }

            id = R.id.ivRTRepost;
            CustomImageView ivRTRepost = ViewBindings.findChildViewById(rootView, id);
            if (ivRTRepost == null) {
                break missingId;
            }

            id = R.id.ivRTShare;
            CustomImageView ivRTShare = ViewBindings.findChildViewById(rootView, id);
            if (ivRTShare == null) {
                break missingId;
            }

            id = R.id.ivThumbnail;
            CustomImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (ivThumbnail == null) {
                break missingId;
            }

            // The variable's type is LottieAnimationView, so the view with this id must be that
            // class or a subclass, or the implicit cast fails.
            id = R.id.lavBuffer;
            LottieAnimationView lavBuffer = ViewBindings.findChildViewById(rootView, id);
            if (lavBuffer == null) {
                break missingId;
            }

            id = R.id.llAdMuteUnmute;
            LinearLayout llAdMuteUnmute = ViewBindings.findChildViewById(rootView, id);
            if (llAdMuteUnmute == null) {
                break missingId;
            }

            id = R.id.llAdView;
            LinearLayout llAdView = ViewBindings.findChildViewById(rootView, id);
            if (llAdView == null) {
                break missingId;
            }

            id = R.id.llComments;
            CustomLinearLayout llComments = ViewBindings.findChildViewById(rootView, id);
            if (llComments == null) {
                break missingId;
            }

            id = R.id.llFollowCTA;
            CustomLinearLayout llFollowCTA = ViewBindings.findChildViewById(rootView, id);
            if (llFollowCTA == null) {
                break missingId;
            }

            id = R.id.llIHCTA;
            LinearLayout llIHCTA = ViewBindings.findChildViewById(rootView, id);
            if (llIHCTA == null) {
                break missingId;
            }

            id = R.id.llIHMuteUnmute;
            LinearLayout llIHMuteUnmute = ViewBindings.findChildViewById(rootView, id);
            if (llIHMuteUnmute == null) {
                break missingId;
            }

            id = R.id.llIHPlayPause;
            LinearLayout llIHPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (llIHPlayPause == null) {
                break missingId;
            }

            id = R.id.llIHShare;
            LinearLayout llIHShare = ViewBindings.findChildViewById(rootView, id);
            if (llIHShare == null) {
                break missingId;
            }

            id = R.id.llIHSpark;
            LinearLayout llIHSpark = ViewBindings.findChildViewById(rootView, id);
            if (llIHSpark == null) {
                break missingId;
            }

            // The expected class is BrandProfileBadgeView, and the view under this id must match
            // it even though the id starts with ll.
            id = R.id.llProfileBadge;
            BrandProfileBadgeView llProfileBadge = ViewBindings.findChildViewById(rootView, id);
            if (llProfileBadge == null) {
                break missingId;
            }

            id = R.id.llRTAnimLayout;
            RelativeLayout llRTAnimLayout = ViewBindings.findChildViewById(rootView, id);
            if (llRTAnimLayout == null) {
                break missingId;
            }

            id = R.id.llRTBottomInnerLayout;
            CustomLinearLayout llRTBottomInnerLayout = ViewBindings.findChildViewById(rootView, id);
            if (llRTBottomInnerLayout == null) {
                break missingId;
            }

            id = R.id.llRTBottomLayout;
            CustomLinearLayout llRTBottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (llRTBottomLayout == null) {
                break missingId;
            }

            id = R.id.llRTOptions;
            CustomLinearLayout llRTOptions = ViewBindings.findChildViewById(rootView, id);
            if (llRTOptions == null) {
                break missingId;
            }

            id = R.id.llRTSpark;
            CustomLinearLayout llRTSpark = ViewBindings.findChildViewById(rootView, id);
            if (llRTSpark == null) {
                break missingId;
            }

            id = R.id.llRepostProfileBadge;
            BrandProfileBadgeView llRepostProfileBadge = ViewBindings.findChildViewById(rootView, id);
            if (llRepostProfileBadge == null) {
                break missingId;
            }

            id = R.id.llTypeCustomProfileInfo;
            LinearLayout llTypeCustomProfileInfo = ViewBindings.findChildViewById(rootView, id);
            if (llTypeCustomProfileInfo == null) {
                break missingId;
            }

            id = R.id.llTypeDefaultProfileInfo;
            LinearLayout llTypeDefaultProfileInfo = ViewBindings.findChildViewById(rootView, id);
            if (llTypeDefaultProfileInfo == null) {
                break missingId;
            }

            id = R.id.llUserDp;
            DisplayPictureView llUserDp = ViewBindings.findChildViewById(rootView, id);
            if (llUserDp == null) {
                break missingId;
            }

            id = R.id.llVideoUnavailable;
            CustomLinearLayout llVideoUnavailable = ViewBindings.findChildViewById(rootView, id);
            if (llVideoUnavailable == null) {
                break missingId;
            }

            id = R.id.llWhoCanSeeRT;
            CustomLinearLayout llWhoCanSeeRT = ViewBindings.findChildViewById(rootView, id);
            if (llWhoCanSeeRT == null) {
                break missingId;
            }

            // nativeAdContainer is expected to be a FrameLayout. That is checked only through the
            // implicit cast on assignment.
            id = R.id.nativeAdContainer;
            FrameLayout nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (nativeAdContainer == null) {
                break missingId;
            }

            id = R.id.noOfAds;
            CustomTextView noOfAds = ViewBindings.findChildViewById(rootView, id);
            if (noOfAds == null) {
                break missingId;
            }

            id = R.id.rlAdContainer;
            RelativeLayout rlAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (rlAdContainer == null) {
                break missingId;
            }

            id = R.id.rlBottomChips;
            RelativeLayout rlBottomChips = ViewBindings.findChildViewById(rootView, id);
            if (rlBottomChips == null) {
                break missingId;
            }

            id = R.id.rlLinkout;
            RelativeLayout rlLinkout = ViewBindings.findChildViewById(rootView, id);
            if (rlLinkout == null) {
                break missingId;
            }

            id = R.id.rlOverlay;
            RelativeLayout rlOverlay = ViewBindings.findChildViewById(rootView, id);
            if (rlOverlay == null) {
                break missingId;
            }

            id = R.id.rlRTDesc;
            RelativeLayout rlRTDesc = ViewBindings.findChildViewById(rootView, id);
            if (rlRTDesc == null) {
                break missingId;
            }

            // Two separate ShimmerFrameLayout lookups follow. Each must be present on its own, and
            // neither stands in for the other.
            id = R.id.shimmerFeedIH;
            ShimmerFrameLayout shimmerFeedIH = ViewBindings.findChildViewById(rootView, id);
            if (shimmerFeedIH == null) {
                break missingId;
            }

            id = R.id.shimmerLoopFiller;
            ShimmerFrameLayout shimmerLoopFiller = ViewBindings.findChildViewById(rootView, id);
            if (shimmerLoopFiller == null) {
                break missingId;
            }

            id = R.id.sparkViewIH;
            SparkView sparkViewIH = ViewBindings.findChildViewById(rootView, id);
            if (sparkViewIH == null) {
                break missingId;
            }

            id = R.id.sparkViewRT;
            SparkView sparkViewRT = ViewBindings.findChildViewById(rootView, id);
            if (sparkViewRT == null) {
                break missingId;
            }

            id = R.id.sponsoredPost;
            // The fourth include, again found as a plain View and then bound by its own binding
            // class on the next step.
            View sponsoredPost = ViewBindings.findChildViewById(rootView, id);
            if (sponsoredPost == null) {
                break missingId;
            }
            SponsoredPostBadgeBinding binding_sponsoredPost = SponsoredPostBadgeBinding.bind(sponsoredPost);

            id = R.id.tvComments;
            CustomTextView tvComments = ViewBindings.findChildViewById(rootView, id);
            if (tvComments == null) {
                break missingId;
            }

            id = R.id.tvCustomBio;
            CustomTextView tvCustomBio = ViewBindings.findChildViewById(rootView, id);
            if (tvCustomBio == null) {
                break missingId;
            }

            id = R.id.tvCustomFullName;
            CustomTextView tvCustomFullName = ViewBindings.findChildViewById(rootView, id);
            if (tvCustomFullName == null) {
                break missingId;
            }

            id = R.id.tvFollowCTA;
            CustomTextView tvFollowCTA = ViewBindings.findChildViewById(rootView, id);
            if (tvFollowCTA == null) {
                break missingId;
            }

            id = R.id.tvIHCTAText;
            CustomTextView tvIHCTAText = ViewBindings.findChildViewById(rootView, id);
            if (tvIHCTAText == null) {
                break missingId;
            }

            id = R.id.tvOgOwnerName;
            CustomTextView tvOgOwnerName = ViewBindings.findChildViewById(rootView, id);
            if (tvOgOwnerName == null) {
                break missingId;
            }

            id = R.id.tvRTDesc;
            CustomDescriptionTextView tvRTDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvRTDesc == null) {
                break missingId;
            }

            id = R.id.tvRTDescSingle;
            CustomDescriptionTextView tvRTDescSingle = ViewBindings.findChildViewById(rootView, id);
            if (tvRTDescSingle == null) {
                break missingId;
            }

            id = R.id.tvRTOwnerConversationAt;
            CustomTextView tvRTOwnerConversationAt = ViewBindings.findChildViewById(rootView, id);
            if (tvRTOwnerConversationAt == null) {
                break missingId;
            }

            id = R.id.tvRTRecordedByText;
            CustomTextView tvRTRecordedByText = ViewBindings.findChildViewById(rootView, id);
            if (tvRTRecordedByText == null) {
                break missingId;
            }

            id = R.id.tvRTSparks;
            CustomTextView tvRTSparks = ViewBindings.findChildViewById(rootView, id);
            if (tvRTSparks == null) {
                break missingId;
            }

            id = R.id.tvRTUserName;
            CustomTextView tvRTUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvRTUserName == null) {
                break missingId;
            }

            id = R.id.videoView;
            // PlayerView is the Media3 UI class. A view under this id of any other type fails the
            // cast here.
            PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            id = R.id.viewFeedGradient;
            // Found as plain View, so any view class is accepted under this id and no narrower
            // cast can fail.
            View viewFeedGradient = ViewBindings.findChildViewById(rootView, id);
            if (viewFeedGradient == null) {
                break missingId;
            }

            id = R.id.viewLinkoutPreview;
            // Last lookup. If it fails, id is R.id.viewLinkoutPreview and that name is reported.
            // If it succeeds, the nested bind below is the last step that can throw.
            View viewLinkoutPreview = ViewBindings.findChildViewById(rootView, id);
            if (viewLinkoutPreview == null) {
                break missingId;
            }
            IncludeDisplayLinkoutBinding binding_viewLinkoutPreview = IncludeDisplayLinkoutBinding.bind(viewLinkoutPreview);

            // Reached only when every lookup and nested bind succeeded. The root is cast again for
            // the rootView parameter, so the first and seventh arguments are the same object. The
            // arguments are positional and must follow the constructor's parameter order exactly.
            return new DiscoverVideoItemBinding((FrameLayout) rootView, adCardView, adDuration, cardIHCTA,
                    cardReposted, cvFollowCTA, flMain, binding_includeCommLoop, binding_includeIHShimmer,
                    binding_includeLoop, ivAdMuteUnmute, ivCC, ivClipThumbnail, ivFollowCTA, ivIHCTAIcon,
                    ivMuteIcon, ivMuteUnMute, ivPlayPause, ivRTLink, ivRTMoreOptions, ivRTRepost, ivRTShare,
                    ivThumbnail, lavBuffer, llAdMuteUnmute, llAdView, llComments, llFollowCTA, llIHCTA,
                    llIHMuteUnmute, llIHPlayPause, llIHShare, llIHSpark, llProfileBadge, llRTAnimLayout,
                    llRTBottomInnerLayout, llRTBottomLayout, llRTOptions, llRTSpark, llRepostProfileBadge,
                    llTypeCustomProfileInfo, llTypeDefaultProfileInfo, llUserDp, llVideoUnavailable,
                    llWhoCanSeeRT, nativeAdContainer, noOfAds, rlAdContainer, rlBottomChips, rlLinkout,
                    rlOverlay, rlRTDesc, shimmerFeedIH, shimmerLoopFiller, sparkViewIH, sparkViewRT,
                    binding_sponsoredPost, tvComments, tvCustomBio, tvCustomFullName, tvFollowCTA, tvIHCTAText,
                    tvOgOwnerName, tvRTDesc, tvRTDescSingle, tvRTOwnerConversationAt, tvRTRecordedByText,
                    tvRTSparks, tvRTUserName, videoView, viewFeedGradient, binding_viewLinkoutPreview);
        }
        // Reached only through a break. getResourceName turns the numeric id into its full
        // resource name in the package:type/entry form, so the error names the view readably, not
        // as a raw number.
        String resourceName = rootView.getResources().getResourceName(id);
        // For example, if adDuration is the first absent view, the message is the fixed prefix
        // followed by a name ending in id/adDuration. NullPointerException is used for a required
        // view that is absent, not for a null argument.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
