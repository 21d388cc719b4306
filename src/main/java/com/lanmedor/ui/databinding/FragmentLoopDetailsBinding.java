/*
 * Binds the fragment_loop_details layout, whose root is a CustomBgRelativeLayout, to typed final
 * fields for its app bar, toolbar, tabs, pager, swipe refresh layout and three included subtrees.
 * Callers get an instance through either inflate overload or through bind on a root that is
 * already inflated; inflate always ends in bind. bind runs seventeen id lookups in a fixed order
 * and wraps each include in its own binding class as it goes. It builds the object only after all
 * lookups succeed; the first failure throws with that id's resource name.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.ui.customview.CustomBgRelativeLayout;
import com.lanmedor.core.ui.customview.CustomCollapsingToolbarLayout;
import com.lanmedor.core.ui.customview.CustomCoordinatorLayout;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;
import com.lanmedor.ui.common.CustomSwipeRefreshLayout;
import com.lanmedor.ui.common.WrapContentHeightViewPager;
import com.lanmedor.ui.ui.customview.CustomExtendedFloatingActionButton;
import com.lanmedor.ui.ui.customview.CustomTabLayout;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentLoopDetailsBinding implements ViewBinding {
  /**
   * Root of the layout, typed as CustomBgRelativeLayout because bind casts the passed view to that
   * class; getRoot returns this same field.
   */
  @NonNull
  public final CustomBgRelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CustomCollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CustomCoordinatorLayout coordinator;

  @NonNull
  public final CustomExtendedFloatingActionButton fabPost;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomImageView ivBurgerOptions;

  @NonNull
  public final CustomLinearLayout llHeader;

  /**
   * Holds a binding object, not a view: the subtree under R.id.llWelcomeLoop is wrapped by
   * ActivityWelcomeLoopBinding.
   */
  @NonNull
  public final ActivityWelcomeLoopBinding llWelcomeLoop;

  /**
   * A nested binding built by IncludeLoopBasicDetailsBinding.bind from the view with id
   * loopBasicDetails.
   */
  @NonNull
  public final IncludeLoopBasicDetailsBinding loopBasicDetails;

  @NonNull
  public final FrameLayout loopFragmentContainer;

  @NonNull
  public final WrapContentHeightViewPager loopTabPager;

  @NonNull
  public final ShimmerFrameLayout shimmerBasicDetails;

  @NonNull
  public final CustomSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final CustomTabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A nested binding built by TutorialShareRtBinding.bind from the view under
   * R.id.tutorialShareRT.
   */
  @NonNull
  public final TutorialShareRtBinding tutorialShareRT;

  @NonNull
  public final CustomTextView tvHeaderText;

  /**
   * Assigns without checks; bind supplies non-null arguments because it constructs the object only
   * after every lookup has succeeded.
   */
  public FragmentLoopDetailsBinding(@NonNull CustomBgRelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull CustomCollapsingToolbarLayout collapsingToolbar,
      @NonNull CustomCoordinatorLayout coordinator,
      @NonNull CustomExtendedFloatingActionButton fabPost, @NonNull CustomImageView ivBack,
      @NonNull CustomImageView ivBurgerOptions, @NonNull CustomLinearLayout llHeader,
      @NonNull ActivityWelcomeLoopBinding llWelcomeLoop,
      @NonNull IncludeLoopBasicDetailsBinding loopBasicDetails,
      @NonNull FrameLayout loopFragmentContainer,
      @NonNull WrapContentHeightViewPager loopTabPager,
      @NonNull ShimmerFrameLayout shimmerBasicDetails,
      @NonNull CustomSwipeRefreshLayout swipeRefreshLayout, @NonNull CustomTabLayout tabLayout,
      @NonNull Toolbar toolbar, @NonNull TutorialShareRtBinding tutorialShareRT,
      @NonNull CustomTextView tvHeaderText) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinator = coordinator;
    this.fabPost = fabPost;
    this.ivBack = ivBack;
    this.ivBurgerOptions = ivBurgerOptions;
    this.llHeader = llHeader;
    this.llWelcomeLoop = llWelcomeLoop;
    this.loopBasicDetails = loopBasicDetails;
    this.loopFragmentContainer = loopFragmentContainer;
    this.loopTabPager = loopTabPager;
    this.shimmerBasicDetails = shimmerBasicDetails;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tutorialShareRT = tutorialShareRT;
    this.tvHeaderText = tvHeaderText;
  }

  @Override
  @NonNull
  public CustomBgRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoopDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoopDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself, so bind can cast it. A
    // parent, if given, only provides layout params.
    View root = inflater.inflate(R.layout.fragment_loop_details, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      // The view is added before binding, so a failing bind leaves it attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below the given view only, never the view itself. The view must also be a
   * CustomBgRelativeLayout for the final cast to succeed.
   */
  @NonNull
  public static FragmentLoopDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The order of these steps decides which id is reported: if appBarLayout and toolbar are
      // both absent, the message names appBarLayout.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CustomCollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CustomCoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.fabPost;
      CustomExtendedFloatingActionButton fabPost = ViewBindings.findChildViewById(rootView, id);
      if (fabPost == null) {
        break missingId;
      }

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBurgerOptions;
      CustomImageView ivBurgerOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivBurgerOptions == null) {
        break missingId;
      }

      id = R.id.llHeader;
      CustomLinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llWelcomeLoop;
      // Kept as a View so its presence can be checked before ActivityWelcomeLoopBinding.bind is
      // called on it. An absent include is therefore reported as llWelcomeLoop.
      View llWelcomeLoop = ViewBindings.findChildViewById(rootView, id);
      if (llWelcomeLoop == null) {
        break missingId;
      }
      ActivityWelcomeLoopBinding binding_llWelcomeLoop = ActivityWelcomeLoopBinding.bind(llWelcomeLoop);

      id = R.id.loopBasicDetails;
      View loopBasicDetails = ViewBindings.findChildViewById(rootView, id);
      if (loopBasicDetails == null) {
        break missingId;
      }
      IncludeLoopBasicDetailsBinding binding_loopBasicDetails = IncludeLoopBasicDetailsBinding.bind(loopBasicDetails);

      id = R.id.loop_fragment_container;
      FrameLayout loopFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (loopFragmentContainer == null) {
        break missingId;
      }

      id = R.id.loopTabPager;
      WrapContentHeightViewPager loopTabPager = ViewBindings.findChildViewById(rootView, id);
      if (loopTabPager == null) {
        break missingId;
      }

      id = R.id.shimmerBasicDetails;
      ShimmerFrameLayout shimmerBasicDetails = ViewBindings.findChildViewById(rootView, id);
      if (shimmerBasicDetails == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      CustomSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      CustomTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Typed as the AppCompat Toolbar, so a platform android.widget.Toolbar with this id fails
      // the cast with ClassCastException instead of producing the missing-view error.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tutorialShareRT;
      View tutorialShareRT = ViewBindings.findChildViewById(rootView, id);
      if (tutorialShareRT == null) {
        break missingId;
      }
      TutorialShareRtBinding binding_tutorialShareRT = TutorialShareRtBinding.bind(tutorialShareRT);

      id = R.id.tvHeaderText;
      CustomTextView tvHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderText == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups have succeeded. The root cast is the last check
      // and throws ClassCastException when the root has another type.
      return new FragmentLoopDetailsBinding((CustomBgRelativeLayout) rootView, appBarLayout,
          collapsingToolbar, coordinator, fabPost, ivBack, ivBurgerOptions, llHeader,
          binding_llWelcomeLoop, binding_loopBasicDetails, loopFragmentContainer, loopTabPager,
          shimmerBasicDetails, swipeRefreshLayout, tabLayout, toolbar, binding_tutorialShareRT,
          tvHeaderText);
    }
    // Builds the message from the resource name of the id held when the block was left. For
    // example, when only tvHeaderText is absent, the name ends in id/tvHeaderText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
