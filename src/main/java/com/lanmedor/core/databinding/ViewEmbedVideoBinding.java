/*
 * Holds typed references to the views of the view_embed_video layout, so callers can reach them
 * without repeated id lookups. The two inflate overloads build the layout from its resource and
 * pass the root to bind. bind looks up each required child by id, wraps each included sub-layout
 * in its own binding class, and hands everything to the constructor. Construction is
 * all-or-nothing: bind stops at the first child it cannot find and throws, so a returned instance
 * has every field set. Instances hold no state beyond these final references, and getRoot returns
 * the top-level ConstraintLayout, which is the same object as clMain.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Implements ViewBinding so generic code can reach the layout through getRoot. Views are exposed
 * as public final fields rather than getters, so each reference is fixed for the life of the
 * instance and can never be swapped for another view.
 */
public final class ViewEmbedVideoBinding implements ViewBinding {
  /**
   * Top-level view of the inflated layout. bind fills this field and clMain with the same object,
   * so changes made through either field affect one view.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final CustomCardView adCardView;

  @NonNull
  public final CustomTextView adDuration;

  @NonNull
  public final CustomMaterialCardView bottomCv;

  @NonNull
  public final CustomMaterialCardView cardMain;

  @NonNull
  public final ConstraintLayout clMain;

  /**
   * Nested binding built by IncludePodcastInfoBinding.bind from the root of the included layout
   * found under id clipAttributes. The children of that included layout are reached through this
   * object, not by a direct lookup on the outer root.
   */
  @NonNull
  public final IncludePodcastInfoBinding clipAttributes;

  /**
   * Nested binding built by ClipMetadataInfoBinding.bind from the included layout found under id
   * clipMetaData. Its inner views are reached through this object.
   */
  @NonNull
  public final ClipMetadataInfoBinding clipMetaData;

  @NonNull
  public final CustomMaterialCardView cvEpisodeBtn;

  @NonNull
  public final CustomMaterialCardView cvEpisodeBtnWC;

  @NonNull
  public final CustomCardView cvOffers;

  @NonNull
  public final CustomCardView cvPlayAgain;

  @NonNull
  public final CustomImageView ivAdMuteUnmute;

  @NonNull
  public final CustomImageView ivBottomExpand;

  @NonNull
  public final CustomImageView ivBottomMuteUnmute;

  @NonNull
  public final CustomImageView ivBottomPlayPause;

  @NonNull
  public final CustomImageView ivEpisodePlayAction;

  @NonNull
  public final CustomImageView ivEpisodePlayActionWC;

  @NonNull
  public final CustomLinearLayout ivFocusOverlay;

  @NonNull
  public final CustomImageView ivMuteAction;

  @NonNull
  public final CustomImageView ivPip;

  @NonNull
  public final CustomImageView ivPlay;

  @NonNull
  public final CustomImageView ivPlayAction;

  @NonNull
  public final CustomImageView ivPlayOutside;

  @NonNull
  public final CustomImageView ivShareAction;

  @NonNull
  public final CustomImageView ivThumb;

  @NonNull
  public final CustomLinearLayout llActionControls;

  @NonNull
  public final CustomLinearLayout llActions;

  @NonNull
  public final LinearLayout llAdMuteUnmute;

  @NonNull
  public final LinearLayout llAdView;

  @NonNull
  public final LinearLayout llAttributes;

  @NonNull
  public final CustomLinearLayout llBottomExpandAction;

  @NonNull
  public final CustomLinearLayout llBottomMuteUnMuteAction;

  @NonNull
  public final CustomLinearLayout llBottomPlayPauseAction;

  @NonNull
  public final LinearLayout llBottomPlayerControls;

  @NonNull
  public final CustomLinearLayout llComments;

  @NonNull
  public final CustomLinearLayout llCommentsOutside;

  @NonNull
  public final CustomLinearLayout llEngagement;

  @NonNull
  public final CustomLinearLayout llEngagementInThreshold;

  @NonNull
  public final CustomLinearLayout llEngagementOutThreshold;

  @NonNull
  public final CustomLinearLayout llEngagementOutside;

  @NonNull
  public final CustomLinearLayout llEpisodeBtn;

  @NonNull
  public final CustomLinearLayout llIHGradient;

  @NonNull
  public final CustomLinearLayout llMuteAction;

  @NonNull
  public final CustomLinearLayout llOffers;

  @NonNull
  public final CustomLinearLayout llPlayAction;

  @NonNull
  public final CustomLinearLayout llRTSpark;

  @NonNull
  public final CustomLinearLayout llRTSparkOutside;

  @NonNull
  public final CustomLinearLayout llShareAction;

  @NonNull
  public final CustomLinearLayout llViews;

  @NonNull
  public final CustomLinearLayout llViewsOutside;

  @NonNull
  public final CustomLinearLayout llWatchedClips;

  @NonNull
  public final FrameLayout nativeAdContainer;

  @NonNull
  public final CustomTextView noOfAds;

  @NonNull
  public final RelativeLayout parentOverlay;

  /**
   * Media3 PlayerView reference. Nothing in this class attaches a player to it or configures it;
   * this class only finds it and stores it.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RelativeLayout rlAds;

  @NonNull
  public final RelativeLayout rlBottomControlOverlay;

  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final ConstraintLayout rlMiniView;

  /**
   * Layout class from the shimmer library imported above. This class never starts or stops its
   * animation; it only holds the reference.
   */
  @NonNull
  public final ShimmerFrameLayout shimmer;

  @NonNull
  public final CustomImageView sparkView;

  @NonNull
  public final CustomImageView sparkViewOutside;

  @NonNull
  public final CustomTextView tvComments;

  @NonNull
  public final CustomTextView tvCommentsOutside;

  @NonNull
  public final CustomTextView tvEpisodeBtnText;

  @NonNull
  public final CustomTextView tvEpisodeBtnTextWC;

  @NonNull
  public final CustomTextView tvOffers;

  @NonNull
  public final CustomTextView tvPlayAgainText;

  @NonNull
  public final CustomTextView tvRTSparks;

  @NonNull
  public final CustomTextView tvRTSparksOutside;

  @NonNull
  public final CustomTextView tvViews;

  @NonNull
  public final CustomTextView tvViewsOutside;

  /**
   * Nested binding over the included layout found under id viewBottomSVDetails, built by
   * IncludeBottomSvDetailsBinding.bind before the constructor runs.
   */
  @NonNull
  public final IncludeBottomSvDetailsBinding viewBottomSVDetails;

  /**
   * Nested binding over the included layout found under id viewTopSVDetails. It is built last in
   * bind, after every other lookup has succeeded.
   */
  @NonNull
  public final IncludeTopSvDetailsBinding viewTopSVDetails;

  public ViewEmbedVideoBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull CustomCardView adCardView, @NonNull CustomTextView adDuration,
      @NonNull CustomMaterialCardView bottomCv, @NonNull CustomMaterialCardView cardMain,
      @NonNull ConstraintLayout clMain, @NonNull IncludePodcastInfoBinding clipAttributes,
      @NonNull ClipMetadataInfoBinding clipMetaData,
      @NonNull CustomMaterialCardView cvEpisodeBtn,
      @NonNull CustomMaterialCardView cvEpisodeBtnWC, @NonNull CustomCardView cvOffers,
      @NonNull CustomCardView cvPlayAgain, @NonNull CustomImageView ivAdMuteUnmute,
      @NonNull CustomImageView ivBottomExpand, @NonNull CustomImageView ivBottomMuteUnmute,
      @NonNull CustomImageView ivBottomPlayPause, @NonNull CustomImageView ivEpisodePlayAction,
      @NonNull CustomImageView ivEpisodePlayActionWC,
      @NonNull CustomLinearLayout ivFocusOverlay, @NonNull CustomImageView ivMuteAction,
      @NonNull CustomImageView ivPip, @NonNull CustomImageView ivPlay,
      @NonNull CustomImageView ivPlayAction, @NonNull CustomImageView ivPlayOutside,
      @NonNull CustomImageView ivShareAction, @NonNull CustomImageView ivThumb,
      @NonNull CustomLinearLayout llActionControls, @NonNull CustomLinearLayout llActions,
      @NonNull LinearLayout llAdMuteUnmute, @NonNull LinearLayout llAdView,
      @NonNull LinearLayout llAttributes,
      @NonNull CustomLinearLayout llBottomExpandAction,
      @NonNull CustomLinearLayout llBottomMuteUnMuteAction,
      @NonNull CustomLinearLayout llBottomPlayPauseAction,
      @NonNull LinearLayout llBottomPlayerControls, @NonNull CustomLinearLayout llComments,
      @NonNull CustomLinearLayout llCommentsOutside,
      @NonNull CustomLinearLayout llEngagement,
      @NonNull CustomLinearLayout llEngagementInThreshold,
      @NonNull CustomLinearLayout llEngagementOutThreshold,
      @NonNull CustomLinearLayout llEngagementOutside, @NonNull CustomLinearLayout llEpisodeBtn,
      @NonNull CustomLinearLayout llIHGradient, @NonNull CustomLinearLayout llMuteAction,
      @NonNull CustomLinearLayout llOffers, @NonNull CustomLinearLayout llPlayAction,
      @NonNull CustomLinearLayout llRTSpark, @NonNull CustomLinearLayout llRTSparkOutside,
      @NonNull CustomLinearLayout llShareAction, @NonNull CustomLinearLayout llViews,
      @NonNull CustomLinearLayout llViewsOutside,
      @NonNull CustomLinearLayout llWatchedClips, @NonNull FrameLayout nativeAdContainer,
      @NonNull CustomTextView noOfAds, @NonNull RelativeLayout parentOverlay,
      @NonNull PlayerView playerView, @NonNull RelativeLayout rlAds,
      @NonNull RelativeLayout rlBottomControlOverlay, @NonNull RelativeLayout rlMain,
      @NonNull ConstraintLayout rlMiniView, @NonNull ShimmerFrameLayout shimmer,
      @NonNull CustomImageView sparkView, @NonNull CustomImageView sparkViewOutside,
      @NonNull CustomTextView tvComments, @NonNull CustomTextView tvCommentsOutside,
      @NonNull CustomTextView tvEpisodeBtnText, @NonNull CustomTextView tvEpisodeBtnTextWC,
      @NonNull CustomTextView tvOffers, @NonNull CustomTextView tvPlayAgainText,
      @NonNull CustomTextView tvRTSparks, @NonNull CustomTextView tvRTSparksOutside,
      @NonNull CustomTextView tvViews, @NonNull CustomTextView tvViewsOutside,
      @NonNull IncludeBottomSvDetailsBinding viewBottomSVDetails,
      @NonNull IncludeTopSvDetailsBinding viewTopSVDetails) {
    // Each field takes the parameter of the same name. When built through bind, rootLayout and
    // clMain receive the same instance.
    this.rootLayout = rootLayout;
    this.adCardView = adCardView;
    this.adDuration = adDuration;
    this.bottomCv = bottomCv;
    this.cardMain = cardMain;
    this.clMain = clMain;
    this.clipAttributes = clipAttributes;
    this.clipMetaData = clipMetaData;
    this.cvEpisodeBtn = cvEpisodeBtn;
    this.cvEpisodeBtnWC = cvEpisodeBtnWC;
    this.cvOffers = cvOffers;
    this.cvPlayAgain = cvPlayAgain;
    this.ivAdMuteUnmute = ivAdMuteUnmute;
    this.ivBottomExpand = ivBottomExpand;
    this.ivBottomMuteUnmute = ivBottomMuteUnmute;
    this.ivBottomPlayPause = ivBottomPlayPause;
    this.ivEpisodePlayAction = ivEpisodePlayAction;
    this.ivEpisodePlayActionWC = ivEpisodePlayActionWC;
    this.ivFocusOverlay = ivFocusOverlay;
    this.ivMuteAction = ivMuteAction;
    this.ivPip = ivPip;
    this.ivPlay = ivPlay;
    this.ivPlayAction = ivPlayAction;
    this.ivPlayOutside = ivPlayOutside;
    this.ivShareAction = ivShareAction;
    this.ivThumb = ivThumb;
    this.llActionControls = llActionControls;
    this.llActions = llActions;
    this.llAdMuteUnmute = llAdMuteUnmute;
    this.llAdView = llAdView;
    this.llAttributes = llAttributes;
    this.llBottomExpandAction = llBottomExpandAction;
    this.llBottomMuteUnMuteAction = llBottomMuteUnMuteAction;
    this.llBottomPlayPauseAction = llBottomPlayPauseAction;
    this.llBottomPlayerControls = llBottomPlayerControls;
    this.llComments = llComments;
    this.llCommentsOutside = llCommentsOutside;
    this.llEngagement = llEngagement;
    this.llEngagementInThreshold = llEngagementInThreshold;
    this.llEngagementOutThreshold = llEngagementOutThreshold;
    this.llEngagementOutside = llEngagementOutside;
    this.llEpisodeBtn = llEpisodeBtn;
    this.llIHGradient = llIHGradient;
    this.llMuteAction = llMuteAction;
    this.llOffers = llOffers;
    this.llPlayAction = llPlayAction;
    this.llRTSpark = llRTSpark;
    this.llRTSparkOutside = llRTSparkOutside;
    this.llShareAction = llShareAction;
    this.llViews = llViews;
    this.llViewsOutside = llViewsOutside;
    this.llWatchedClips = llWatchedClips;
    this.nativeAdContainer = nativeAdContainer;
    this.noOfAds = noOfAds;
    this.parentOverlay = parentOverlay;
    this.playerView = playerView;
    this.rlAds = rlAds;
    this.rlBottomControlOverlay = rlBottomControlOverlay;
    this.rlMain = rlMain;
    this.rlMiniView = rlMiniView;
    this.shimmer = shimmer;
    this.sparkView = sparkView;
    this.sparkViewOutside = sparkViewOutside;
    this.tvComments = tvComments;
    this.tvCommentsOutside = tvCommentsOutside;
    this.tvEpisodeBtnText = tvEpisodeBtnText;
    this.tvEpisodeBtnTextWC = tvEpisodeBtnTextWC;
    this.tvOffers = tvOffers;
    this.tvPlayAgainText = tvPlayAgainText;
    this.tvRTSparks = tvRTSparks;
    this.tvRTSparksOutside = tvRTSparksOutside;
    this.tvViews = tvViews;
    this.tvViewsOutside = tvViewsOutside;
    this.viewBottomSVDetails = viewBottomSVDetails;
    this.viewTopSVDetails = viewTopSVDetails;
  }

  /**
   * ViewBinding contract method. It returns the stored root without any lookup, and that root is
   * the same view whose subtree bind searched.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Convenience overload that inflates with no parent and without attaching. The root's layout
   * params therefore come from no parent, and the caller must add the root to a container itself.
   */
  @NonNull
  public static ViewEmbedVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always passes false for attachToRoot to LayoutInflater and attaches manually only when asked.
   * Passing parent still lets the inflater build layout params for the root that suit parent's
   * type. When attachToParent is true, parent must be non-null, because addView is called on it
   * directly with no check.
   */
  @NonNull
  public static ViewEmbedVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent. bind
    // needs that root as the view to search and to cast, so it must be this one.
    View root = inflater.inflate(R.layout.view_embed_video, parent, false);
    if (attachToParent) {
      // The root is added only after inflation, so root stays the returned view. bind then
      // searches the same subtree whether or not the view was attached.
      parent.addView(root);
    }
    // All lookups happen in bind. A layout missing any required id therefore fails here with the
    // same exception as a direct bind call.
    return bind(root);
  }

  /**
   * Builds a binding over an already-inflated view tree that was made from view_embed_video,
   * whether through inflate or elsewhere. The lookups are fixed and required, and the method has
   * no path that returns a partly filled binding.
   */
  @NonNull
  public static ViewEmbedVideoBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported below.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with break,
    // skipping construction. Reaching the return inside it means every lookup succeeded. id is
    // overwritten right before every lookup, so after a break it holds the last id tried. For
    // example, if adCardView and bottomCv were both absent, id stays R.id.adCardView and bottomCv
    // is never searched.
    missingId: {
      id = R.id.adCardView;
      // findChildViewById searches beneath rootView and returns null when nothing matches. Its
      // generic return is checked against the declared local type on assignment. A view of an
      // unrelated class under this id therefore throws ClassCastException instead of taking the
      // null branch.
      CustomCardView adCardView = ViewBindings.findChildViewById(rootView, id);
      if (adCardView == null) {
        break missingId;
      }

      // Lookups run in the same order as the fields are declared. That order decides which id the
      // error reports when several views are missing.
      id = R.id.adDuration;
      CustomTextView adDuration = ViewBindings.findChildViewById(rootView, id);
      if (adDuration == null) {
        break missingId;
      }

      id = R.id.bottomCv;
      CustomMaterialCardView bottomCv = ViewBindings.findChildViewById(rootView, id);
      if (bottomCv == null) {
        break missingId;
      }

      id = R.id.cardMain;
      CustomMaterialCardView cardMain = ViewBindings.findChildViewById(rootView, id);
      if (cardMain == null) {
        break missingId;
      }

      // clMain is the root itself rather than a looked-up child, so it needs no null check. The
      // cast requires rootView to be a ConstraintLayout; any other type throws ClassCastException.
      // This cast runs only after the first four lookups have succeeded.
      ConstraintLayout clMain = (ConstraintLayout) rootView;

      id = R.id.clipAttributes;
      // For an included layout, the lookup returns the include's root as a plain View. The null
      // check covers only that root; the children inside it are resolved by the nested bind call
      // that follows.
      View clipAttributes = ViewBindings.findChildViewById(rootView, id);
      if (clipAttributes == null) {
        break missingId;
      }
      // The nested binding is built before the later lookups run. Any exception raised inside
      // IncludePodcastInfoBinding.bind therefore propagates out of this method at once, without
      // reaching this method's missing-id message.
      IncludePodcastInfoBinding binding_clipAttributes = IncludePodcastInfoBinding.bind(clipAttributes);

      id = R.id.clipMetaData;
      View clipMetaData = ViewBindings.findChildViewById(rootView, id);
      if (clipMetaData == null) {
        break missingId;
      }
      // Same two-step pattern as clipAttributes: check that the include's root exists, then let
      // the nested binding resolve its children.
      ClipMetadataInfoBinding binding_clipMetaData = ClipMetadataInfoBinding.bind(clipMetaData);

      id = R.id.cvEpisodeBtn;
      CustomMaterialCardView cvEpisodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (cvEpisodeBtn == null) {
        break missingId;
      }

      id = R.id.cvEpisodeBtnWC;
      CustomMaterialCardView cvEpisodeBtnWC = ViewBindings.findChildViewById(rootView, id);
      if (cvEpisodeBtnWC == null) {
        break missingId;
      }

      id = R.id.cvOffers;
      CustomCardView cvOffers = ViewBindings.findChildViewById(rootView, id);
      if (cvOffers == null) {
        break missingId;
      }

      id = R.id.cvPlayAgain;
      CustomCardView cvPlayAgain = ViewBindings.findChildViewById(rootView, id);
      if (cvPlayAgain == null) {
        break missingId;
      }

      // From here on, each block repeats the same three steps: set id, look up, and break on null.
      // Adding a view means adding a block in this style, with a matching field, constructor
      // parameter and argument in the final call.
      id = R.id.ivAdMuteUnmute;
      CustomImageView ivAdMuteUnmute = ViewBindings.findChildViewById(rootView, id);
      if (ivAdMuteUnmute == null) {
        break missingId;
      }

      id = R.id.ivBottomExpand;
      CustomImageView ivBottomExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomExpand == null) {
        break missingId;
      }

      id = R.id.ivBottomMuteUnmute;
      CustomImageView ivBottomMuteUnmute = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomMuteUnmute == null) {
        break missingId;
      }

      id = R.id.ivBottomPlayPause;
      CustomImageView ivBottomPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomPlayPause == null) {
        break missingId;
      }

      id = R.id.ivEpisodePlayAction;
      CustomImageView ivEpisodePlayAction = ViewBindings.findChildViewById(rootView, id);
      if (ivEpisodePlayAction == null) {
        break missingId;
      }

      id = R.id.ivEpisodePlayActionWC;
      CustomImageView ivEpisodePlayActionWC = ViewBindings.findChildViewById(rootView, id);
      if (ivEpisodePlayActionWC == null) {
        break missingId;
      }

      // Looked up as CustomLinearLayout. The layout must declare a view of that class, or a
      // subclass, under this id, or the assignment throws ClassCastException.
      id = R.id.ivFocusOverlay;
      CustomLinearLayout ivFocusOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivFocusOverlay == null) {
        break missingId;
      }

      id = R.id.ivMuteAction;
      CustomImageView ivMuteAction = ViewBindings.findChildViewById(rootView, id);
      if (ivMuteAction == null) {
        break missingId;
      }

      id = R.id.ivPip;
      CustomImageView ivPip = ViewBindings.findChildViewById(rootView, id);
      if (ivPip == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      CustomImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ivPlayAction;
      CustomImageView ivPlayAction = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayAction == null) {
        break missingId;
      }

      id = R.id.ivPlayOutside;
      CustomImageView ivPlayOutside = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayOutside == null) {
        break missingId;
      }

      id = R.id.ivShareAction;
      CustomImageView ivShareAction = ViewBindings.findChildViewById(rootView, id);
      if (ivShareAction == null) {
        break missingId;
      }

      id = R.id.ivThumb;
      CustomImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.llActionControls;
      CustomLinearLayout llActionControls = ViewBindings.findChildViewById(rootView, id);
      if (llActionControls == null) {
        break missingId;
      }

      id = R.id.llActions;
      CustomLinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
      if (llActions == null) {
        break missingId;
      }

      // Typed as the framework LinearLayout. Any view assignable to LinearLayout under this id
      // satisfies the lookup.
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

      id = R.id.llAttributes;
      LinearLayout llAttributes = ViewBindings.findChildViewById(rootView, id);
      if (llAttributes == null) {
        break missingId;
      }

      id = R.id.llBottomExpandAction;
      CustomLinearLayout llBottomExpandAction = ViewBindings.findChildViewById(rootView, id);
      if (llBottomExpandAction == null) {
        break missingId;
      }

      id = R.id.llBottomMuteUnMuteAction;
      CustomLinearLayout llBottomMuteUnMuteAction = ViewBindings.findChildViewById(rootView, id);
      if (llBottomMuteUnMuteAction == null) {
        break missingId;
      }

      id = R.id.llBottomPlayPauseAction;
      CustomLinearLayout llBottomPlayPauseAction = ViewBindings.findChildViewById(rootView, id);
      if (llBottomPlayPauseAction == null) {
        break missingId;
      }

      id = R.id.llBottomPlayerControls;
      LinearLayout llBottomPlayerControls = ViewBindings.findChildViewById(rootView, id);
      if (llBottomPlayerControls == null) {
        break missingId;
      }

      id = R.id.llComments;
      CustomLinearLayout llComments = ViewBindings.findChildViewById(rootView, id);
      if (llComments == null) {
        break missingId;
      }

      id = R.id.llCommentsOutside;
      CustomLinearLayout llCommentsOutside = ViewBindings.findChildViewById(rootView, id);
      if (llCommentsOutside == null) {
        break missingId;
      }

      id = R.id.llEngagement;
      CustomLinearLayout llEngagement = ViewBindings.findChildViewById(rootView, id);
      if (llEngagement == null) {
        break missingId;
      }

      id = R.id.llEngagementInThreshold;
      CustomLinearLayout llEngagementInThreshold = ViewBindings.findChildViewById(rootView, id);
      if (llEngagementInThreshold == null) {
        break missingId;
      }

      id = R.id.llEngagementOutThreshold;
      CustomLinearLayout llEngagementOutThreshold = ViewBindings.findChildViewById(rootView, id);
      if (llEngagementOutThreshold == null) {
        break missingId;
      }

      id = R.id.llEngagementOutside;
      CustomLinearLayout llEngagementOutside = ViewBindings.findChildViewById(rootView, id);
      if (llEngagementOutside == null) {
        break missingId;
      }

      id = R.id.llEpisodeBtn;
      CustomLinearLayout llEpisodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (llEpisodeBtn == null) {
        break missingId;
      }

      id = R.id.llIHGradient;
      CustomLinearLayout llIHGradient = ViewBindings.findChildViewById(rootView, id);
      if (llIHGradient == null) {
        break missingId;
      }

      id = R.id.llMuteAction;
      CustomLinearLayout llMuteAction = ViewBindings.findChildViewById(rootView, id);
      if (llMuteAction == null) {
        break missingId;
      }

      id = R.id.llOffers;
      CustomLinearLayout llOffers = ViewBindings.findChildViewById(rootView, id);
      if (llOffers == null) {
        break missingId;
      }

      id = R.id.llPlayAction;
      CustomLinearLayout llPlayAction = ViewBindings.findChildViewById(rootView, id);
      if (llPlayAction == null) {
        break missingId;
      }

      id = R.id.llRTSpark;
      CustomLinearLayout llRTSpark = ViewBindings.findChildViewById(rootView, id);
      if (llRTSpark == null) {
        break missingId;
      }

      id = R.id.llRTSparkOutside;
      CustomLinearLayout llRTSparkOutside = ViewBindings.findChildViewById(rootView, id);
      if (llRTSparkOutside == null) {
        break missingId;
      }

      id = R.id.llShareAction;
      CustomLinearLayout llShareAction = ViewBindings.findChildViewById(rootView, id);
      if (llShareAction == null) {
        break missingId;
      }

      id = R.id.llViews;
      CustomLinearLayout llViews = ViewBindings.findChildViewById(rootView, id);
      if (llViews == null) {
        break missingId;
      }

      id = R.id.llViewsOutside;
      CustomLinearLayout llViewsOutside = ViewBindings.findChildViewById(rootView, id);
      if (llViewsOutside == null) {
        break missingId;
      }

      id = R.id.llWatchedClips;
      CustomLinearLayout llWatchedClips = ViewBindings.findChildViewById(rootView, id);
      if (llWatchedClips == null) {
        break missingId;
      }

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

      id = R.id.parentOverlay;
      RelativeLayout parentOverlay = ViewBindings.findChildViewById(rootView, id);
      if (parentOverlay == null) {
        break missingId;
      }

      // The player view is as required as every other entry. A tree lacking it fails here, and
      // there is no separate path that builds a binding without it.
      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rlAds;
      RelativeLayout rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }

      id = R.id.rlBottomControlOverlay;
      RelativeLayout rlBottomControlOverlay = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomControlOverlay == null) {
        break missingId;
      }

      id = R.id.rlMain;
      RelativeLayout rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
        break missingId;
      }

      // Looked up as a ConstraintLayout child. It is distinct from the root, which is obtained by
      // the cast rather than by id.
      id = R.id.rlMiniView;
      ConstraintLayout rlMiniView = ViewBindings.findChildViewById(rootView, id);
      if (rlMiniView == null) {
        break missingId;
      }

      // The layout must declare the shimmer library's class, or a subclass, under this id for the
      // assignment to succeed.
      id = R.id.shimmer;
      ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      // Required like every other lookup. A missing sparkView stops the scan here, and the views
      // after it in this order are never searched.
      id = R.id.sparkView;
      CustomImageView sparkView = ViewBindings.findChildViewById(rootView, id);
      if (sparkView == null) {
        break missingId;
      }

      id = R.id.sparkViewOutside;
      CustomImageView sparkViewOutside = ViewBindings.findChildViewById(rootView, id);
      if (sparkViewOutside == null) {
        break missingId;
      }

      id = R.id.tvComments;
      CustomTextView tvComments = ViewBindings.findChildViewById(rootView, id);
      if (tvComments == null) {
        break missingId;
      }

      id = R.id.tvCommentsOutside;
      CustomTextView tvCommentsOutside = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentsOutside == null) {
        break missingId;
      }

      id = R.id.tvEpisodeBtnText;
      CustomTextView tvEpisodeBtnText = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeBtnText == null) {
        break missingId;
      }

      id = R.id.tvEpisodeBtnTextWC;
      CustomTextView tvEpisodeBtnTextWC = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeBtnTextWC == null) {
        break missingId;
      }

      id = R.id.tvOffers;
      CustomTextView tvOffers = ViewBindings.findChildViewById(rootView, id);
      if (tvOffers == null) {
        break missingId;
      }

      id = R.id.tvPlayAgainText;
      CustomTextView tvPlayAgainText = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayAgainText == null) {
        break missingId;
      }

      id = R.id.tvRTSparks;
      CustomTextView tvRTSparks = ViewBindings.findChildViewById(rootView, id);
      if (tvRTSparks == null) {
        break missingId;
      }

      id = R.id.tvRTSparksOutside;
      CustomTextView tvRTSparksOutside = ViewBindings.findChildViewById(rootView, id);
      if (tvRTSparksOutside == null) {
        break missingId;
      }

      id = R.id.tvViews;
      CustomTextView tvViews = ViewBindings.findChildViewById(rootView, id);
      if (tvViews == null) {
        break missingId;
      }

      id = R.id.tvViewsOutside;
      CustomTextView tvViewsOutside = ViewBindings.findChildViewById(rootView, id);
      if (tvViewsOutside == null) {
        break missingId;
      }

      // Same include pattern as clipAttributes: the null check covers the include root, and the
      // nested bind resolves the rest.
      id = R.id.viewBottomSVDetails;
      View viewBottomSVDetails = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomSVDetails == null) {
        break missingId;
      }
      IncludeBottomSvDetailsBinding binding_viewBottomSVDetails = IncludeBottomSvDetailsBinding.bind(viewBottomSVDetails);

      // Final lookup. If this one succeeds, every required view was found and the constructor call
      // below runs.
      id = R.id.viewTopSVDetails;
      View viewTopSVDetails = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSVDetails == null) {
        break missingId;
      }
      IncludeTopSvDetailsBinding binding_viewTopSVDetails = IncludeTopSvDetailsBinding.bind(viewTopSVDetails);

      // Arguments follow the constructor's parameter order. The cast rootView and clMain are the
      // same object. The nested bindings are passed instead of the raw include roots, which the
      // binding does not keep.
      return new ViewEmbedVideoBinding((ConstraintLayout) rootView, adCardView, adDuration,
          bottomCv, cardMain, clMain, binding_clipAttributes, binding_clipMetaData,
          cvEpisodeBtn, cvEpisodeBtnWC, cvOffers, cvPlayAgain, ivAdMuteUnmute, ivBottomExpand,
          ivBottomMuteUnmute, ivBottomPlayPause, ivEpisodePlayAction, ivEpisodePlayActionWC,
          ivFocusOverlay, ivMuteAction, ivPip, ivPlay, ivPlayAction, ivPlayOutside, ivShareAction,
          ivThumb, llActionControls, llActions, llAdMuteUnmute, llAdView, llAttributes,
          llBottomExpandAction, llBottomMuteUnMuteAction, llBottomPlayPauseAction,
          llBottomPlayerControls, llComments, llCommentsOutside, llEngagement,
          llEngagementInThreshold, llEngagementOutThreshold, llEngagementOutside, llEpisodeBtn,
          llIHGradient, llMuteAction, llOffers, llPlayAction, llRTSpark, llRTSparkOutside,
          llShareAction, llViews, llViewsOutside, llWatchedClips, nativeAdContainer, noOfAds,
          parentOverlay, playerView, rlAds, rlBottomControlOverlay, rlMain, rlMiniView, shimmer,
          sparkView, sparkViewOutside, tvComments, tvCommentsOutside, tvEpisodeBtnText,
          tvEpisodeBtnTextWC, tvOffers, tvPlayAgainText, tvRTSparks, tvRTSparksOutside, tvViews,
          tvViewsOutside, binding_viewBottomSVDetails, binding_viewTopSVDetails);
    }
    // getResourceName turns the numeric id back into its "package:type/entry" form, e.g.
    // "com.lanmedor.core:id/playerView", so the error names the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing NullPointerException instead of returning null keeps the @NonNull return contract.
    // This line is reached only through a break, since the successful path returns inside the
    // labeled block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
