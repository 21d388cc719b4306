/*
 * Binds the views of the fragment_feed_profile layout to typed final fields, so callers reach them
 * without repeated lookups. Callers either call one of the inflate overloads, which inflate the
 * layout and pass its root to bind, or call bind directly on a root that is already inflated. bind
 * looks up each required child by id in a fixed order and wraps one included subtree in
 * LayoutNoInternetScreenWhiteBinding. It builds the object only after every lookup has succeeded;
 * otherwise it throws with the resource name of the first id it could not find. The root itself is
 * exposed twice, as rootView and as pullerFeed.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.customscrollview.DiscreteScrollView;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class FragmentFeedProfileBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind stores the same FrameLayout instance
   * here and in pullerFeed.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout childFragmentContainer;

  @NonNull
  public final CustomCardView cvWallet;

  @NonNull
  public final DiscreteScrollView feedViewPager;

  /**
   * Holds a nested binding, not a view: the subtree found under R.id.fragment_feed_no_internet is
   * wrapped by LayoutNoInternetScreenWhiteBinding, and its children are reached through that
   * object's fields.
   */
  @NonNull
  public final LayoutNoInternetScreenWhiteBinding fragmentFeedNoInternet;

  @NonNull
  public final CustomImageView ivClickableMuteUnMute;

  @NonNull
  public final CustomImageView ivTapIcon;

  @NonNull
  public final CustomLinearLayout llBack;

  @NonNull
  public final CustomLinearLayout llBottomLayout;

  @NonNull
  public final CustomLinearLayout llClickablePostMuteUnMute;

  @NonNull
  public final CustomLinearLayout llNormalTopGradient;

  @NonNull
  public final LinearLayout llPlaybackSpeed;

  @NonNull
  public final LinearLayout llWalletContainer;

  @NonNull
  public final ProgressBar progressTimer;

  /**
   * Points at the same object as rootView, because bind casts the root into this slot instead of
   * searching for a child.
   */
  @NonNull
  public final FrameLayout pullerFeed;

  @NonNull
  public final RelativeLayout relativeNonetowrk;

  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final RelativeLayout rlProfile;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final ShimmerFrameLayout shimmerFeedProfile;

  @NonNull
  public final CustomLinearLayout tutorialRepost;

  @NonNull
  public final CustomTextView tvFeedHeader;

  @NonNull
  public final CustomTextView tvWalletAmount;

  public FragmentFeedProfileBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout childFragmentContainer, @NonNull CustomCardView cvWallet,
      @NonNull DiscreteScrollView feedViewPager,
      @NonNull LayoutNoInternetScreenWhiteBinding fragmentFeedNoInternet,
      @NonNull CustomImageView ivClickableMuteUnMute, @NonNull CustomImageView ivTapIcon,
      @NonNull CustomLinearLayout llBack, @NonNull CustomLinearLayout llBottomLayout,
      @NonNull CustomLinearLayout llClickablePostMuteUnMute,
      @NonNull CustomLinearLayout llNormalTopGradient, @NonNull LinearLayout llPlaybackSpeed,
      @NonNull LinearLayout llWalletContainer, @NonNull ProgressBar progressTimer,
      @NonNull FrameLayout pullerFeed, @NonNull RelativeLayout relativeNonetowrk,
      @NonNull RelativeLayout rlMain, @NonNull RelativeLayout rlProfile,
      @NonNull RelativeLayout rlTop, @NonNull ShimmerFrameLayout shimmerFeedProfile,
      @NonNull CustomLinearLayout tutorialRepost, @NonNull CustomTextView tvFeedHeader,
      @NonNull CustomTextView tvWalletAmount) {
    this.rootView = rootView;
    this.childFragmentContainer = childFragmentContainer;
    this.cvWallet = cvWallet;
    this.feedViewPager = feedViewPager;
    this.fragmentFeedNoInternet = fragmentFeedNoInternet;
    this.ivClickableMuteUnMute = ivClickableMuteUnMute;
    this.ivTapIcon = ivTapIcon;
    this.llBack = llBack;
    this.llBottomLayout = llBottomLayout;
    this.llClickablePostMuteUnMute = llClickablePostMuteUnMute;
    this.llNormalTopGradient = llNormalTopGradient;
    this.llPlaybackSpeed = llPlaybackSpeed;
    this.llWalletContainer = llWalletContainer;
    this.progressTimer = progressTimer;
    this.pullerFeed = pullerFeed;
    this.relativeNonetowrk = relativeNonetowrk;
    this.rlMain = rlMain;
    this.rlProfile = rlProfile;
    this.rlTop = rlTop;
    this.shimmerFeedProfile = shimmerFeedProfile;
    this.tutorialRepost = tutorialRepost;
    this.tvFeedHeader = tvFeedHeader;
    this.tvWalletAmount = tvWalletAmount;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers can use the root without
   * casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater does not turn the root's layout_ attributes into layout
    // params; callers that need those should use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the returned View is the layout root itself
    // rather than the parent. A parent, when given, only supplies matching layout params.
    View root = inflater.inflate(R.layout.fragment_feed_profile, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException. The view is added before bind runs, so a failing bind leaves it
      // attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches the children of the given view and their descendants, never the
   * view itself, so the argument must be the layout's own root.
   */
  @NonNull
  public static FragmentFeedProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Each id is assigned before its lookup, so when a break fires, id already holds the one
      // that failed. If several views are absent, only the first in this order is reported.
      id = R.id.child_fragment_container;
      // The generic result is cast to the local's type. A view that has this id but another class
      // throws ClassCastException instead of reaching the missing-id path.
      FrameLayout childFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentContainer == null) {
        break missingId;
      }

      id = R.id.cvWallet;
      CustomCardView cvWallet = ViewBindings.findChildViewById(rootView, id);
      if (cvWallet == null) {
        break missingId;
      }

      id = R.id.feedViewPager;
      DiscreteScrollView feedViewPager = ViewBindings.findChildViewById(rootView, id);
      if (feedViewPager == null) {
        break missingId;
      }

      id = R.id.fragment_feed_no_internet;
      View fragmentFeedNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFeedNoInternet == null) {
        break missingId;
      }
      // The include is first checked for presence and only then handed to the nested binding's
      // bind, so an absent include is reported under its own id.
      LayoutNoInternetScreenWhiteBinding binding_fragmentFeedNoInternet = LayoutNoInternetScreenWhiteBinding.bind(fragmentFeedNoInternet);

      id = R.id.ivClickableMuteUnMute;
      CustomImageView ivClickableMuteUnMute = ViewBindings.findChildViewById(rootView, id);
      if (ivClickableMuteUnMute == null) {
        break missingId;
      }

      id = R.id.ivTapIcon;
      CustomImageView ivTapIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTapIcon == null) {
        break missingId;
      }

      id = R.id.llBack;
      CustomLinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.llBottomLayout;
      CustomLinearLayout llBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (llBottomLayout == null) {
        break missingId;
      }

      id = R.id.llClickablePostMuteUnMute;
      CustomLinearLayout llClickablePostMuteUnMute = ViewBindings.findChildViewById(rootView, id);
      if (llClickablePostMuteUnMute == null) {
        break missingId;
      }

      id = R.id.llNormalTopGradient;
      CustomLinearLayout llNormalTopGradient = ViewBindings.findChildViewById(rootView, id);
      if (llNormalTopGradient == null) {
        break missingId;
      }

      id = R.id.llPlaybackSpeed;
      LinearLayout llPlaybackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (llPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.llWalletContainer;
      LinearLayout llWalletContainer = ViewBindings.findChildViewById(rootView, id);
      if (llWalletContainer == null) {
        break missingId;
      }

      id = R.id.progressTimer;
      ProgressBar progressTimer = ViewBindings.findChildViewById(rootView, id);
      if (progressTimer == null) {
        break missingId;
      }

      // The root is used directly because a child search never matches the root itself. No null
      // check applies here, and a root that is not a FrameLayout throws ClassCastException.
      FrameLayout pullerFeed = (FrameLayout) rootView;

      id = R.id.relative_nonetowrk;
      RelativeLayout relativeNonetowrk = ViewBindings.findChildViewById(rootView, id);
      if (relativeNonetowrk == null) {
        break missingId;
      }

      id = R.id.rlMain;
      RelativeLayout rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
        break missingId;
      }

      id = R.id.rlProfile;
      RelativeLayout rlProfile = ViewBindings.findChildViewById(rootView, id);
      if (rlProfile == null) {
        break missingId;
      }

      id = R.id.rlTop;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.shimmerFeedProfile;
      ShimmerFrameLayout shimmerFeedProfile = ViewBindings.findChildViewById(rootView, id);
      if (shimmerFeedProfile == null) {
        break missingId;
      }

      id = R.id.tutorialRepost;
      CustomLinearLayout tutorialRepost = ViewBindings.findChildViewById(rootView, id);
      if (tutorialRepost == null) {
        break missingId;
      }

      id = R.id.tvFeedHeader;
      CustomTextView tvFeedHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedHeader == null) {
        break missingId;
      }

      id = R.id.tvWalletAmount;
      CustomTextView tvWalletAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletAmount == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, so no constructor argument is null.
      // The root is cast again, which gives rootView and pullerFeed the same object.
      return new FragmentFeedProfileBinding((FrameLayout) rootView, childFragmentContainer,
          cvWallet, feedViewPager, binding_fragmentFeedNoInternet, ivClickableMuteUnMute,
          ivTapIcon, llBack, llBottomLayout, llClickablePostMuteUnMute, llNormalTopGradient,
          llPlaybackSpeed, llWalletContainer, progressTimer, pullerFeed, relativeNonetowrk, rlMain,
          rlProfile, rlTop, shimmerFeedProfile, tutorialRepost, tvFeedHeader, tvWalletAmount);
    }
    // getResourceName turns the numeric id into its package:type/entry form. For example, an
    // absent tvWalletAmount yields a name ending in id/tvWalletAmount.
    String missingId = rootView.getResources().getResourceName(id);
    // An absent view is signalled with NullPointerException, so callers of bind or inflate that
    // catch failures must expect this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
