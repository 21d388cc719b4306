/*
 * Gives typed access to the views of the fragment_brand_profile resource, whose root must be a
 * CustomBgRelativeLayout. inflate builds the tree and hands the root to bind, which walks 28
 * required ids in a fixed order. bind stops at the first absent id and throws with its resource
 * name. Three of those ids are include roots: bind finds each as a plain View and wraps it with
 * the included layout's own binding, so their inner views are reached through nested binding
 * objects rather than through fields here. The finished instance holds only final references and
 * no other state.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.common.BrandProfileBadgeView;
import com.lanmedor.core.ui.customview.CustomBgRelativeLayout;
import com.lanmedor.core.ui.customview.CustomCollapsingToolbarLayout;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;
import com.lanmedor.ui.common.CustomSwipeRefreshLayout;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentBrandProfileBinding implements ViewBinding {
  @NonNull
  public final CustomBgRelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout childFragmentContainer;

  @NonNull
  public final CustomCollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * Nested binding for the include at R.id.fragment_feed_no_internet; views inside that include
   * are reached through this object.
   */
  @NonNull
  public final LayoutNoInternetScreenWhiteBinding fragmentFeedNoInternet;

  /**
   * A Guideline is a ConstraintLayout positioning helper, yet it is required like every other
   * field, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomImageView ivClose;

  @NonNull
  public final CustomImageView ivHamburgerMenu;

  @NonNull
  public final CustomImageView ivMoreOptions;

  @NonNull
  public final CustomImageView ivNotifications;

  @NonNull
  public final CustomImageView ivProfileSwitchArrow;

  /**
   * Nested binding for the include at R.id.ll_brand_basic_details, built in bind from that
   * include's root view.
   */
  @NonNull
  public final IncludeBrandCollapseViewBinding llBrandBasicDetails;

  @NonNull
  public final CustomLinearLayout llHeader;

  @NonNull
  public final CustomLinearLayout llLeftSideOption;

  @NonNull
  public final ConstraintLayout llNoVideoPublished;

  @NonNull
  public final CustomLinearLayout llNotificationCount;

  @NonNull
  public final ConstraintLayout llNotifications;

  @NonNull
  public final BrandProfileBadgeView llProfileBadge;

  @NonNull
  public final RelativeLayout rlNoInternet;

  @NonNull
  public final ShimmerFrameLayout shimmerProfileDetails;

  /**
   * Unlike shimmerProfileDetails, which is the ShimmerFrameLayout itself, this is a nested binding
   * wrapping the include at R.id.shimmerProfileLayout.
   */
  @NonNull
  public final ShimmerProfileDetailBinding shimmerProfileLayout;

  @NonNull
  public final CustomSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TableRow tbSwitchProfile;

  @NonNull
  public final CustomTextView tvFullName;

  @NonNull
  public final CustomTextView tvNotificationCount;

  /**
   * Typed as plain View, so any view class under R.id.view is accepted.
   */
  @NonNull
  public final View view;

  /**
   * Only stores the references. bind is the path that checks each view exists, so direct callers
   * must supply views taken from the matching layout.
   */
  public FragmentBrandProfileBinding(@NonNull CustomBgRelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout childFragmentContainer,
      @NonNull CustomCollapsingToolbarLayout collapsingToolbar,
      @NonNull CoordinatorLayout coordinator, @NonNull FrameLayout flContainer,
      @NonNull LayoutNoInternetScreenWhiteBinding fragmentFeedNoInternet,
      @NonNull Guideline guideline, @NonNull CustomImageView ivBack,
      @NonNull CustomImageView ivClose, @NonNull CustomImageView ivHamburgerMenu,
      @NonNull CustomImageView ivMoreOptions, @NonNull CustomImageView ivNotifications,
      @NonNull CustomImageView ivProfileSwitchArrow,
      @NonNull IncludeBrandCollapseViewBinding llBrandBasicDetails,
      @NonNull CustomLinearLayout llHeader, @NonNull CustomLinearLayout llLeftSideOption,
      @NonNull ConstraintLayout llNoVideoPublished,
      @NonNull CustomLinearLayout llNotificationCount, @NonNull ConstraintLayout llNotifications,
      @NonNull BrandProfileBadgeView llProfileBadge, @NonNull RelativeLayout rlNoInternet,
      @NonNull ShimmerFrameLayout shimmerProfileDetails,
      @NonNull ShimmerProfileDetailBinding shimmerProfileLayout,
      @NonNull CustomSwipeRefreshLayout swipeRefreshLayout, @NonNull TableRow tbSwitchProfile,
      @NonNull CustomTextView tvFullName, @NonNull CustomTextView tvNotificationCount,
      @NonNull View view) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.childFragmentContainer = childFragmentContainer;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinator = coordinator;
    this.flContainer = flContainer;
    this.fragmentFeedNoInternet = fragmentFeedNoInternet;
    this.guideline = guideline;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.ivHamburgerMenu = ivHamburgerMenu;
    this.ivMoreOptions = ivMoreOptions;
    this.ivNotifications = ivNotifications;
    this.ivProfileSwitchArrow = ivProfileSwitchArrow;
    this.llBrandBasicDetails = llBrandBasicDetails;
    this.llHeader = llHeader;
    this.llLeftSideOption = llLeftSideOption;
    this.llNoVideoPublished = llNoVideoPublished;
    this.llNotificationCount = llNotificationCount;
    this.llNotifications = llNotifications;
    this.llProfileBadge = llProfileBadge;
    this.rlNoInternet = rlNoInternet;
    this.shimmerProfileDetails = shimmerProfileDetails;
    this.shimmerProfileLayout = shimmerProfileLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tbSwitchProfile = tbSwitchProfile;
    this.tvFullName = tvFullName;
    this.tvNotificationCount = tvNotificationCount;
    this.view = view;
  }

  /**
   * Returns the inflated root typed as CustomBgRelativeLayout, narrowing the View return type
   * declared by ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public CustomBgRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrandProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's layout_ attributes are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrandProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root rather than parent, which
    // the cast in bind requires. Attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_brand_profile, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrandProfileBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches only the root's descendants, returning null for a non-ViewGroup
      // root. The assignment casts, so a view of another class under this id throws
      // ClassCastException instead of taking the missing-id exit.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // Snake_case ids such as this one map to camelCase fields, so the field name differs from
      // the id written in the XML.
      id = R.id.child_fragment_container;
      FrameLayout childFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentContainer == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CustomCollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.fragment_feed_no_internet;
      // The include is located as a plain View first; the null check here covers only the
      // include's root.
      View fragmentFeedNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFeedNoInternet == null) {
        break missingId;
      }
      // The nested bind runs in the middle of the sequence. If it throws, the exception leaves
      // this method directly, before guideline and the later ids are checked, and without the
      // missing-id message below.
      LayoutNoInternetScreenWhiteBinding binding_fragmentFeedNoInternet = LayoutNoInternetScreenWhiteBinding.bind(fragmentFeedNoInternet);

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClose;
      CustomImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivHamburgerMenu;
      CustomImageView ivHamburgerMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivHamburgerMenu == null) {
        break missingId;
      }

      id = R.id.ivMoreOptions;
      CustomImageView ivMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreOptions == null) {
        break missingId;
      }

      id = R.id.ivNotifications;
      CustomImageView ivNotifications = ViewBindings.findChildViewById(rootView, id);
      if (ivNotifications == null) {
        break missingId;
      }

      id = R.id.ivProfileSwitchArrow;
      CustomImageView ivProfileSwitchArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileSwitchArrow == null) {
        break missingId;
      }

      id = R.id.ll_brand_basic_details;
      View llBrandBasicDetails = ViewBindings.findChildViewById(rootView, id);
      if (llBrandBasicDetails == null) {
        break missingId;
      }
      // Same pattern as the include above: ll_brand_basic_details must be present, then its own
      // binding wraps its inner views.
      IncludeBrandCollapseViewBinding binding_llBrandBasicDetails = IncludeBrandCollapseViewBinding.bind(llBrandBasicDetails);

      id = R.id.llHeader;
      CustomLinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llLeftSideOption;
      CustomLinearLayout llLeftSideOption = ViewBindings.findChildViewById(rootView, id);
      if (llLeftSideOption == null) {
        break missingId;
      }

      id = R.id.llNoVideoPublished;
      ConstraintLayout llNoVideoPublished = ViewBindings.findChildViewById(rootView, id);
      if (llNoVideoPublished == null) {
        break missingId;
      }

      id = R.id.llNotificationCount;
      CustomLinearLayout llNotificationCount = ViewBindings.findChildViewById(rootView, id);
      if (llNotificationCount == null) {
        break missingId;
      }

      id = R.id.llNotifications;
      ConstraintLayout llNotifications = ViewBindings.findChildViewById(rootView, id);
      if (llNotifications == null) {
        break missingId;
      }

      id = R.id.llProfileBadge;
      BrandProfileBadgeView llProfileBadge = ViewBindings.findChildViewById(rootView, id);
      if (llProfileBadge == null) {
        break missingId;
      }

      id = R.id.rlNoInternet;
      RelativeLayout rlNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (rlNoInternet == null) {
        break missingId;
      }

      id = R.id.shimmerProfileDetails;
      ShimmerFrameLayout shimmerProfileDetails = ViewBindings.findChildViewById(rootView, id);
      if (shimmerProfileDetails == null) {
        break missingId;
      }

      id = R.id.shimmerProfileLayout;
      View shimmerProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerProfileLayout == null) {
        break missingId;
      }
      // Last of the three nested binds; after it only direct lookups remain.
      ShimmerProfileDetailBinding binding_shimmerProfileLayout = ShimmerProfileDetailBinding.bind(shimmerProfileLayout);

      id = R.id.swipeRefreshLayout;
      CustomSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tbSwitchProfile;
      TableRow tbSwitchProfile = ViewBindings.findChildViewById(rootView, id);
      if (tbSwitchProfile == null) {
        break missingId;
      }

      id = R.id.tvFullName;
      CustomTextView tvFullName = ViewBindings.findChildViewById(rootView, id);
      if (tvFullName == null) {
        break missingId;
      }

      id = R.id.tvNotificationCount;
      CustomTextView tvNotificationCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationCount == null) {
        break missingId;
      }

      // The final lookup. Reaching the return below means all 28 ids resolved and every nested
      // bind returned.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Arguments are positional and several share a type, including six CustomImageView and three
      // CustomLinearLayout. Swapping two of the same type still compiles but wires fields to the
      // wrong views. The cast assumes a CustomBgRelativeLayout root and throws ClassCastException
      // otherwise.
      return new FragmentBrandProfileBinding((CustomBgRelativeLayout) rootView, appBarLayout,
          childFragmentContainer, collapsingToolbar, coordinator, flContainer,
          binding_fragmentFeedNoInternet, guideline, ivBack, ivClose, ivHamburgerMenu, ivMoreOptions,
          ivNotifications, ivProfileSwitchArrow, binding_llBrandBasicDetails, llHeader,
          llLeftSideOption, llNoVideoPublished, llNotificationCount, llNotifications, llProfileBadge,
          rlNoInternet, shimmerProfileDetails, binding_shimmerProfileLayout, swipeRefreshLayout,
          tbSwitchProfile, tvFullName, tvNotificationCount, view);
    }
    // id holds the value assigned just before the failed check. For example, if appBarLayout is
    // found but child_fragment_container is not, the message is the fixed prefix followed by a
    // resource name ending in id/child_fragment_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
