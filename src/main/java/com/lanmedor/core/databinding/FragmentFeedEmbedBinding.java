/*
 * Gives typed access to the views of the fragment_feed_embed layout, whose root is a FrameLayout.
 * Callers either use inflate, which creates the layout and hands its root to bind, or call bind
 * directly on a root inflated elsewhere. bind looks up each required descendant by id in a fixed
 * order, stops at the first one that is absent and throws with that id's resource name, and
 * otherwise passes all references to the constructor. The resulting object only holds those
 * references and does no further work, so a new inflation always needs a new binding.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanmedor.core.R;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.customscrollview.DiscreteScrollView;
import com.lanmedor.core.ui.customview.CustomBgRelativeLayout;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * All fields are final and set once in the constructor, so a binding keeps pointing at the views
 * of the single root it was built from.
 */
public final class FragmentFeedEmbedBinding implements ViewBinding {
  /**
   * Outermost FrameLayout of the layout, returned by getRoot; bind stores the same object in
   * pullerFeed, so both fields name one view.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout childFragmentContainer;

  @NonNull
  public final ConstraintLayout clFeedOptionsContainer;

  @NonNull
  public final CustomCardView cvFeedSelector;

  @NonNull
  public final CustomLinearLayout cvSearch;

  @NonNull
  public final CustomCardView cvWallet;

  @NonNull
  public final LottieAnimationView feedProgressBar;

  @NonNull
  public final DiscreteScrollView feedViewPager;

  /**
   * Holds the binding of the included no-internet layout rather than a view, so that layout's
   * children are reached through this nested binding instead of being looked up by id in this
   * class.
   */
  @NonNull
  public final LayoutNoInternetScreenBinding fragmentFeedNoInternet;

  @NonNull
  public final CustomImageView ivClickableMuteUnMute;

  @NonNull
  public final LottieAnimationView ivGestureLottie;

  @NonNull
  public final CustomImageView ivNotifications;

  @NonNull
  public final ImageView ivSparkScreenshot;

  @NonNull
  public final CustomImageView ivTapIcon;

  @NonNull
  public final CustomLinearLayout llBack;

  @NonNull
  public final CustomLinearLayout llBottomLayout;

  @NonNull
  public final CustomLinearLayout llClickablePostMuteUnMute;

  @NonNull
  public final CustomLinearLayout llClose;

  @NonNull
  public final DisplayPictureView llFeedSelectCommunityDp;

  @NonNull
  public final CustomCardView llNewLoop;

  @NonNull
  public final CustomLinearLayout llNoCommunityLoops;

  @NonNull
  public final CustomLinearLayout llNormalTopGradient;

  @NonNull
  public final CustomLinearLayout llNotificationCount;

  @NonNull
  public final CustomCardView llNotifications;

  @NonNull
  public final LinearLayout llOptions;

  @NonNull
  public final LinearLayout llPlaybackSpeed;

  @NonNull
  public final DisplayPictureView llUserDp;

  @NonNull
  public final ProgressBar progressTimer;

  /**
   * Not a descendant: bind assigns the root itself here, so any change made through this field
   * also affects rootView.
   */
  @NonNull
  public final FrameLayout pullerFeed;

  @NonNull
  public final CustomBgRelativeLayout relativeNonetowrk;

  @NonNull
  public final RelativeLayout rlGestures;

  @NonNull
  public final RelativeLayout rlGroup;

  @NonNull
  public final RelativeLayout rlHeaderTop;

  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final ShimmerFrameLayout shimmerFeedProfile;

  @NonNull
  public final CustomLinearLayout tutorialRepost;

  @NonNull
  public final CustomTextView tvFeedType;

  @NonNull
  public final CustomTextView tvGestureText;

  @NonNull
  public final CustomTextView tvGroupName;

  @NonNull
  public final CustomTextView tvNoCommLoopsDesc;

  @NonNull
  public final CustomTextView tvNoCommLoopsTitle;

  @NonNull
  public final CustomTextView tvNotificationCount;

  @NonNull
  public final CustomTextView tvWalletAmount;

  /**
   * Stores the references as given with no null checks; bind is the path that verifies each view
   * exists, so code calling this directly must supply views from the same inflated layout.
   */
  public FragmentFeedEmbedBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout childFragmentContainer,
      @NonNull ConstraintLayout clFeedOptionsContainer, @NonNull CustomCardView cvFeedSelector,
      @NonNull CustomLinearLayout cvSearch, @NonNull CustomCardView cvWallet,
      @NonNull LottieAnimationView feedProgressBar, @NonNull DiscreteScrollView feedViewPager,
      @NonNull LayoutNoInternetScreenBinding fragmentFeedNoInternet,
      @NonNull CustomImageView ivClickableMuteUnMute, @NonNull LottieAnimationView ivGestureLottie,
      @NonNull CustomImageView ivNotifications, @NonNull ImageView ivSparkScreenshot,
      @NonNull CustomImageView ivTapIcon, @NonNull CustomLinearLayout llBack,
      @NonNull CustomLinearLayout llBottomLayout,
      @NonNull CustomLinearLayout llClickablePostMuteUnMute, @NonNull CustomLinearLayout llClose,
      @NonNull DisplayPictureView llFeedSelectCommunityDp, @NonNull CustomCardView llNewLoop,
      @NonNull CustomLinearLayout llNoCommunityLoops,
      @NonNull CustomLinearLayout llNormalTopGradient,
      @NonNull CustomLinearLayout llNotificationCount, @NonNull CustomCardView llNotifications,
      @NonNull LinearLayout llOptions, @NonNull LinearLayout llPlaybackSpeed,
      @NonNull DisplayPictureView llUserDp, @NonNull ProgressBar progressTimer,
      @NonNull FrameLayout pullerFeed, @NonNull CustomBgRelativeLayout relativeNonetowrk,
      @NonNull RelativeLayout rlGestures, @NonNull RelativeLayout rlGroup,
      @NonNull RelativeLayout rlHeaderTop, @NonNull RelativeLayout rlMain,
      @NonNull RelativeLayout rlTop, @NonNull ShimmerFrameLayout shimmerFeedProfile,
      @NonNull CustomLinearLayout tutorialRepost, @NonNull CustomTextView tvFeedType,
      @NonNull CustomTextView tvGestureText, @NonNull CustomTextView tvGroupName,
      @NonNull CustomTextView tvNoCommLoopsDesc, @NonNull CustomTextView tvNoCommLoopsTitle,
      @NonNull CustomTextView tvNotificationCount, @NonNull CustomTextView tvWalletAmount) {
    // Parameters are assigned in declaration order, and bind's constructor call must match that
    // order position by position; many parameters share a type, so swapping two would still
    // compile but would wire fields to the wrong views.
    this.rootView = rootView;
    this.childFragmentContainer = childFragmentContainer;
    this.clFeedOptionsContainer = clFeedOptionsContainer;
    this.cvFeedSelector = cvFeedSelector;
    this.cvSearch = cvSearch;
    this.cvWallet = cvWallet;
    this.feedProgressBar = feedProgressBar;
    this.feedViewPager = feedViewPager;
    this.fragmentFeedNoInternet = fragmentFeedNoInternet;
    this.ivClickableMuteUnMute = ivClickableMuteUnMute;
    this.ivGestureLottie = ivGestureLottie;
    this.ivNotifications = ivNotifications;
    this.ivSparkScreenshot = ivSparkScreenshot;
    this.ivTapIcon = ivTapIcon;
    this.llBack = llBack;
    this.llBottomLayout = llBottomLayout;
    this.llClickablePostMuteUnMute = llClickablePostMuteUnMute;
    this.llClose = llClose;
    this.llFeedSelectCommunityDp = llFeedSelectCommunityDp;
    this.llNewLoop = llNewLoop;
    this.llNoCommunityLoops = llNoCommunityLoops;
    this.llNormalTopGradient = llNormalTopGradient;
    this.llNotificationCount = llNotificationCount;
    this.llNotifications = llNotifications;
    this.llOptions = llOptions;
    this.llPlaybackSpeed = llPlaybackSpeed;
    this.llUserDp = llUserDp;
    this.progressTimer = progressTimer;
    this.pullerFeed = pullerFeed;
    this.relativeNonetowrk = relativeNonetowrk;
    this.rlGestures = rlGestures;
    this.rlGroup = rlGroup;
    this.rlHeaderTop = rlHeaderTop;
    this.rlMain = rlMain;
    this.rlTop = rlTop;
    this.shimmerFeedProfile = shimmerFeedProfile;
    this.tutorialRepost = tutorialRepost;
    this.tvFeedType = tvFeedType;
    this.tvGestureText = tvGestureText;
    this.tvGroupName = tvGroupName;
    this.tvNoCommLoopsDesc = tvNoCommLoopsDesc;
    this.tvNoCommLoopsTitle = tvNoCommLoopsTitle;
    this.tvNotificationCount = tvNotificationCount;
    this.tvWalletAmount = tvWalletAmount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the stored root without any lookup, so the result is the same object on every call.
    return rootView;
  }

  @NonNull
  public static FragmentFeedEmbedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached;
    // the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedEmbedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so LayoutInflater returns the inflated root rather than
    // the parent; a non-null parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_feed_embed, parent, false);
    // Attaching is done by hand after inflation; a true flag with a null parent fails at addView
    // with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a required view is absent the exception is thrown after
    // the root has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentFeedEmbedBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in a fixed order and stop at the first failure, so with several views absent
    // only the earliest in this sequence is reported; for example, if both llBack and
    // tvWalletAmount are absent, id is R.id.llBack when the block is left.
    missingId: {
      id = R.id.child_fragment_container;
      // findChildViewById searches the root's descendants and returns null, not an exception, when
      // nothing has this id; the result is typed by the assignment, so a view of another class
      // under this id fails with ClassCastException.
      FrameLayout childFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentContainer == null) {
        break missingId;
      }

      id = R.id.clFeedOptionsContainer;
      ConstraintLayout clFeedOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (clFeedOptionsContainer == null) {
        break missingId;
      }

      id = R.id.cvFeedSelector;
      CustomCardView cvFeedSelector = ViewBindings.findChildViewById(rootView, id);
      if (cvFeedSelector == null) {
        break missingId;
      }

      id = R.id.cvSearch;
      CustomLinearLayout cvSearch = ViewBindings.findChildViewById(rootView, id);
      if (cvSearch == null) {
        break missingId;
      }

      id = R.id.cvWallet;
      CustomCardView cvWallet = ViewBindings.findChildViewById(rootView, id);
      if (cvWallet == null) {
        break missingId;
      }

      id = R.id.feedProgressBar;
      LottieAnimationView feedProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (feedProgressBar == null) {
        break missingId;
      }

      id = R.id.feedViewPager;
      DiscreteScrollView feedViewPager = ViewBindings.findChildViewById(rootView, id);
      if (feedViewPager == null) {
        break missingId;
      }

      id = R.id.fragment_feed_no_internet;
      // Fetched as a plain View because it is the root of an included layout; only its presence is
      // checked before it is wrapped below.
      View fragmentFeedNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFeedNoInternet == null) {
        break missingId;
      }
      // The nested binding is built immediately, so whatever that binding's own bind does runs
      // before the remaining views of this layout are looked up.
      LayoutNoInternetScreenBinding binding_fragmentFeedNoInternet = LayoutNoInternetScreenBinding.bind(fragmentFeedNoInternet);

      id = R.id.ivClickableMuteUnMute;
      CustomImageView ivClickableMuteUnMute = ViewBindings.findChildViewById(rootView, id);
      if (ivClickableMuteUnMute == null) {
        break missingId;
      }

      id = R.id.ivGestureLottie;
      LottieAnimationView ivGestureLottie = ViewBindings.findChildViewById(rootView, id);
      if (ivGestureLottie == null) {
        break missingId;
      }

      id = R.id.ivNotifications;
      CustomImageView ivNotifications = ViewBindings.findChildViewById(rootView, id);
      if (ivNotifications == null) {
        break missingId;
      }

      id = R.id.ivSparkScreenshot;
      ImageView ivSparkScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (ivSparkScreenshot == null) {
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

      id = R.id.llClose;
      CustomLinearLayout llClose = ViewBindings.findChildViewById(rootView, id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.llFeedSelectCommunityDp;
      DisplayPictureView llFeedSelectCommunityDp = ViewBindings.findChildViewById(rootView, id);
      if (llFeedSelectCommunityDp == null) {
        break missingId;
      }

      id = R.id.llNewLoop;
      CustomCardView llNewLoop = ViewBindings.findChildViewById(rootView, id);
      if (llNewLoop == null) {
        break missingId;
      }

      id = R.id.llNoCommunityLoops;
      CustomLinearLayout llNoCommunityLoops = ViewBindings.findChildViewById(rootView, id);
      if (llNoCommunityLoops == null) {
        break missingId;
      }

      id = R.id.llNormalTopGradient;
      CustomLinearLayout llNormalTopGradient = ViewBindings.findChildViewById(rootView, id);
      if (llNormalTopGradient == null) {
        break missingId;
      }

      id = R.id.llNotificationCount;
      CustomLinearLayout llNotificationCount = ViewBindings.findChildViewById(rootView, id);
      if (llNotificationCount == null) {
        break missingId;
      }

      id = R.id.llNotifications;
      CustomCardView llNotifications = ViewBindings.findChildViewById(rootView, id);
      if (llNotifications == null) {
        break missingId;
      }

      id = R.id.llOptions;
      LinearLayout llOptions = ViewBindings.findChildViewById(rootView, id);
      if (llOptions == null) {
        break missingId;
      }

      id = R.id.llPlaybackSpeed;
      LinearLayout llPlaybackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (llPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.llUserDp;
      DisplayPictureView llUserDp = ViewBindings.findChildViewById(rootView, id);
      if (llUserDp == null) {
        break missingId;
      }

      id = R.id.progressTimer;
      // Only the presence of each view is checked; visibility, size and content are left untouched
      // by bind.
      ProgressBar progressTimer = ViewBindings.findChildViewById(rootView, id);
      if (progressTimer == null) {
        break missingId;
      }

      // The root view itself is the puller frame.
      FrameLayout pullerFeed = (FrameLayout) rootView;

      // Lookup resumes after the root cast for pullerFeed, which needs no null check because the
      // root is never null here.
      id = R.id.relative_nonetowrk;
      CustomBgRelativeLayout relativeNonetowrk = ViewBindings.findChildViewById(rootView, id);
      if (relativeNonetowrk == null) {
        break missingId;
      }

      id = R.id.rlGestures;
      RelativeLayout rlGestures = ViewBindings.findChildViewById(rootView, id);
      if (rlGestures == null) {
        break missingId;
      }

      id = R.id.rlGroup;
      RelativeLayout rlGroup = ViewBindings.findChildViewById(rootView, id);
      if (rlGroup == null) {
        break missingId;
      }

      id = R.id.rlHeaderTop;
      RelativeLayout rlHeaderTop = ViewBindings.findChildViewById(rootView, id);
      if (rlHeaderTop == null) {
        break missingId;
      }

      id = R.id.rlMain;
      RelativeLayout rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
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

      id = R.id.tvFeedType;
      CustomTextView tvFeedType = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedType == null) {
        break missingId;
      }

      id = R.id.tvGestureText;
      CustomTextView tvGestureText = ViewBindings.findChildViewById(rootView, id);
      if (tvGestureText == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      CustomTextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tvNoCommLoopsDesc;
      CustomTextView tvNoCommLoopsDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNoCommLoopsDesc == null) {
        break missingId;
      }

      id = R.id.tvNoCommLoopsTitle;
      CustomTextView tvNoCommLoopsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoCommLoopsTitle == null) {
        break missingId;
      }

      id = R.id.tvNotificationCount;
      CustomTextView tvNotificationCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationCount == null) {
        break missingId;
      }

      // Last required lookup; adding a view to this binding means adding a field, a constructor
      // parameter and a step like this one, with the constructor call below kept in matching
      // order.
      id = R.id.tvWalletAmount;
      CustomTextView tvWalletAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletAmount == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast to FrameLayout here and for
      // pullerFeed, so a root of any other class throws ClassCastException, and the same object is
      // passed twice.
      return new FragmentFeedEmbedBinding((FrameLayout) rootView, childFragmentContainer,
          clFeedOptionsContainer, cvFeedSelector, cvSearch, cvWallet, feedProgressBar,
          feedViewPager, binding_fragmentFeedNoInternet, ivClickableMuteUnMute, ivGestureLottie,
          ivNotifications, ivSparkScreenshot, ivTapIcon, llBack, llBottomLayout,
          llClickablePostMuteUnMute, llClose, llFeedSelectCommunityDp, llNewLoop,
          llNoCommunityLoops, llNormalTopGradient, llNotificationCount, llNotifications, llOptions,
          llPlaybackSpeed, llUserDp, progressTimer, pullerFeed, relativeNonetowrk, rlGestures,
          rlGroup, rlHeaderTop, rlMain, rlTop, shimmerFeedProfile, tutorialRepost, tvFeedType,
          tvGestureText, tvGroupName, tvNoCommLoopsDesc, tvNoCommLoopsTitle, tvNotificationCount,
          tvWalletAmount);
    }
    // Turns the numeric id into its full resource name for the message, for example
    // "com.lanmedor.core:id/llBack", so the missing view can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // concat appends the resource name to a fixed prefix; throwing instead of returning null keeps
    // bind's NonNull promise, so callers never need a null check on its result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
