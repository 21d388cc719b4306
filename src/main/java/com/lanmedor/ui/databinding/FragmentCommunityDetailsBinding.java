/*
 * Wraps the view tree of the fragment_community_details layout so callers reach its views through
 * eight typed fields instead of repeated id lookups. Both inflate overloads build the tree from
 * the layout resource and hand its root to bind, and bind can also be called on its own for a tree
 * inflated elsewhere. bind resolves the ids one by one and wraps the included
 * communityBasicDetails layout in its own binding. It then passes everything to the constructor,
 * which requires the root to be a LinearLayout. An id that cannot be found ends the process with a
 * NullPointerException.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;
import com.lanmedor.ui.common.WrapContentHeightViewPager;
import com.lanmedor.ui.ui.customview.CustomTabLayout;

/**
 * Holds the views of fragment_community_details. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class FragmentCommunityDetailsBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, whose override narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * This is a nested binding, not a View: the included layout's inner views are reached through
   * this object's own fields.
   */
  @NonNull
  public final IncludeCommunityBasicDetailsBinding communityBasicDetails;

  @NonNull
  public final WrapContentHeightViewPager communityTabPager;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomImageView ivCloseCommunity;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final CustomTabLayout tabLayout;

  @NonNull
  public final CustomTextView tvCommunityName;

  public FragmentCommunityDetailsBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull IncludeCommunityBasicDetailsBinding communityBasicDetails, @NonNull WrapContentHeightViewPager communityTabPager, @NonNull CustomImageView ivBack, @NonNull CustomImageView ivCloseCommunity, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull CustomTabLayout tabLayout, @NonNull CustomTextView tvCommunityName) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.communityBasicDetails = communityBasicDetails;
    this.communityTabPager = communityTabPager;
    this.ivBack = ivBack;
    this.ivCloseCommunity = ivCloseCommunity;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tabLayout = tabLayout;
    this.tvCommunityName = tvCommunityName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params for the root.
    // attachToRoot stays false and the view is added by hand below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_community_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static FragmentCommunityDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the id just tried.
    // Success returns from inside the block, so the two lines after it run only on failure.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.communityBasicDetails;
      View communityBasicDetails = ViewBindings.findChildViewById(rootView, id);
      if (communityBasicDetails == null) {
        break missingId;
      }
      // This is bound at once. If the included layout lacks one of its own views, that inner bind
      // throws first and names the inner id, and the ids after this one are never checked.
      IncludeCommunityBasicDetailsBinding binding_communityBasicDetails = IncludeCommunityBasicDetailsBinding.bind(communityBasicDetails);

      id = R.id.communityTabPager;
      WrapContentHeightViewPager communityTabPager = ViewBindings.findChildViewById(rootView, id);
      if (communityTabPager == null) {
        break missingId;
      }

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCloseCommunity;
      CustomImageView ivCloseCommunity = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseCommunity == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      CustomTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvCommunityName;
      CustomTextView tvCommunityName = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunityName == null) {
        break missingId;
      }

      // The cast is reached only after all eight lookups succeed. A root that is not a
      // LinearLayout fails here with ClassCastException, not with the missing-id message.
      return new FragmentCommunityDetailsBinding((LinearLayout) rootView, appBarLayout, binding_communityBasicDetails, communityTabPager, ivBack, ivCloseCommunity, swipeRefreshLayout, tabLayout, tvCommunityName);
    }
    // Converts the failed numeric id to its full resource name, package:id/entry, so a missing
    // ivBack yields a message ending in id/ivBack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
