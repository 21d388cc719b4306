/*
 * Binds the include_top_sv_details layout, a CustomLinearLayout root holding image views, several
 * linear layouts, a RelativeLayout and three nested sub-layouts. inflate creates the tree and
 * delegates to bind. bind resolves the children in field order, turns each nested sub-layout into
 * its own binding by calling that class's bind, and only then builds this holder. One bind call
 * therefore also runs the checks of every nested binding's bind, so a fault deep inside a
 * sub-layout stops the whole binding. The root is exposed twice, as rootView and as
 * llTopSectionVideoDetails.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;

public final class IncludeTopSvDetailsBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomImageView ivTopExpand;

  @NonNull
  public final CustomImageView ivTopMuteUnmute;

  @NonNull
  public final CustomImageView ivTopPlayPause;

  @NonNull
  public final CustomLinearLayout ll240Threshold;

  @NonNull
  public final CustomLinearLayout llTopExpandAction;

  @NonNull
  public final CustomLinearLayout llTopMuteUnMuteAction;

  @NonNull
  public final CustomLinearLayout llTopPlayPauseAction;

  @NonNull
  public final LinearLayout llTopPlayerControls;

  /**
   * Same object as rootView, because bind fills it by casting the root.
   */
  @NonNull
  public final CustomLinearLayout llTopSectionVideoDetails;

  @NonNull
  public final RelativeLayout rlTopControlOverlay;

  /**
   * These three fields hold nested bindings; each one is built by its own class's bind from the
   * child view with the matching id.
   */
  @NonNull
  public final SponsoredPostBadgeBinding sponsoredPost;

  @NonNull
  public final IncludeSectionDetailsBinding topViewSectionDetails;

  @NonNull
  public final IncludeVideoDetailsBinding topViewVideoDetails;

  /**
   * Stores the references as given; bind is the path that checks them and builds the nested
   * bindings first.
   */
  public IncludeTopSvDetailsBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomImageView ivTopExpand, @NonNull CustomImageView ivTopMuteUnmute,
      @NonNull CustomImageView ivTopPlayPause, @NonNull CustomLinearLayout ll240Threshold,
      @NonNull CustomLinearLayout llTopExpandAction,
      @NonNull CustomLinearLayout llTopMuteUnMuteAction,
      @NonNull CustomLinearLayout llTopPlayPauseAction,
      @NonNull LinearLayout llTopPlayerControls,
      @NonNull CustomLinearLayout llTopSectionVideoDetails,
      @NonNull RelativeLayout rlTopControlOverlay, @NonNull SponsoredPostBadgeBinding sponsoredPost,
      @NonNull IncludeSectionDetailsBinding topViewSectionDetails,
      @NonNull IncludeVideoDetailsBinding topViewVideoDetails) {
    this.rootView = rootView;
    this.ivTopExpand = ivTopExpand;
    this.ivTopMuteUnmute = ivTopMuteUnmute;
    this.ivTopPlayPause = ivTopPlayPause;
    this.ll240Threshold = ll240Threshold;
    this.llTopExpandAction = llTopExpandAction;
    this.llTopMuteUnMuteAction = llTopMuteUnMuteAction;
    this.llTopPlayPauseAction = llTopPlayPauseAction;
    this.llTopPlayerControls = llTopPlayerControls;
    this.llTopSectionVideoDetails = llTopSectionVideoDetails;
    this.rlTopControlOverlay = rlTopControlOverlay;
    this.sponsoredPost = sponsoredPost;
    this.topViewSectionDetails = topViewSectionDetails;
    this.topViewVideoDetails = topViewVideoDetails;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTopSvDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach, returning a detached root without layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTopSvDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by addView below, so a true
    // attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.include_top_sv_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTopSvDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Example: if the three image lookups succeed and ll240Threshold is absent, id is
    // R.id.ll240Threshold when the break runs, and the exception names it.
    missingId: {
      id = R.id.ivTopExpand;
      CustomImageView ivTopExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivTopExpand == null) {
        break missingId;
      }

      id = R.id.ivTopMuteUnmute;
      CustomImageView ivTopMuteUnmute = ViewBindings.findChildViewById(rootView, id);
      if (ivTopMuteUnmute == null) {
        break missingId;
      }

      id = R.id.ivTopPlayPause;
      CustomImageView ivTopPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivTopPlayPause == null) {
        break missingId;
      }

      id = R.id.ll240Threshold;
      CustomLinearLayout ll240Threshold = ViewBindings.findChildViewById(rootView, id);
      if (ll240Threshold == null) {
        break missingId;
      }

      id = R.id.llTopExpandAction;
      CustomLinearLayout llTopExpandAction = ViewBindings.findChildViewById(rootView, id);
      if (llTopExpandAction == null) {
        break missingId;
      }

      id = R.id.llTopMuteUnMuteAction;
      CustomLinearLayout llTopMuteUnMuteAction = ViewBindings.findChildViewById(rootView, id);
      if (llTopMuteUnMuteAction == null) {
        break missingId;
      }

      id = R.id.llTopPlayPauseAction;
      CustomLinearLayout llTopPlayPauseAction = ViewBindings.findChildViewById(rootView, id);
      if (llTopPlayPauseAction == null) {
        break missingId;
      }

      id = R.id.llTopPlayerControls;
      LinearLayout llTopPlayerControls = ViewBindings.findChildViewById(rootView, id);
      if (llTopPlayerControls == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup, because findChildViewById searches only
      // descendants. id is not updated here, so a root of another class throws ClassCastException
      // rather than the missing-view exception.
      CustomLinearLayout llTopSectionVideoDetails = (CustomLinearLayout) rootView;

      id = R.id.rlTopControlOverlay;
      RelativeLayout rlTopControlOverlay = ViewBindings.findChildViewById(rootView, id);
      if (rlTopControlOverlay == null) {
        break missingId;
      }

      id = R.id.sponsoredPost;
      View sponsoredPost = ViewBindings.findChildViewById(rootView, id);
      if (sponsoredPost == null) {
        break missingId;
      }
      // Only the presence of this view is checked here; SponsoredPostBadgeBinding.bind applies its
      // own checks to that subtree.
      SponsoredPostBadgeBinding binding_sponsoredPost = SponsoredPostBadgeBinding.bind(sponsoredPost);

      id = R.id.topViewSectionDetails;
      View topViewSectionDetails = ViewBindings.findChildViewById(rootView, id);
      if (topViewSectionDetails == null) {
        break missingId;
      }
      // IncludeSectionDetailsBinding.bind casts this view to ConstraintLayout and requires its
      // twelve children. A gap inside that sub-layout therefore throws a NullPointerException
      // naming the inner id, not topViewSectionDetails.
      IncludeSectionDetailsBinding binding_topViewSectionDetails = IncludeSectionDetailsBinding.bind(topViewSectionDetails);

      id = R.id.topViewVideoDetails;
      View topViewVideoDetails = ViewBindings.findChildViewById(rootView, id);
      if (topViewVideoDetails == null) {
        break missingId;
      }
      IncludeVideoDetailsBinding binding_topViewVideoDetails = IncludeVideoDetailsBinding.bind(topViewVideoDetails);

      // Every nested bind has already returned by this point, so the holder is never built from a
      // partly bound tree; the root cast cannot fail here, since the same cast already succeeded
      // above.
      return new IncludeTopSvDetailsBinding((CustomLinearLayout) rootView, ivTopExpand, ivTopMuteUnmute,
          ivTopPlayPause, ll240Threshold, llTopExpandAction, llTopMuteUnMuteAction,
          llTopPlayPauseAction, llTopPlayerControls, llTopSectionVideoDetails, rlTopControlOverlay,
          binding_sponsoredPost, binding_topViewSectionDetails, binding_topViewVideoDetails);
    }
    // Reached only through a break, so id is the id of the last lookup attempted, which is the one
    // that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
