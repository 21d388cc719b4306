/*
 * Binds the activity_profile_communities layout. inflate builds the view tree and passes its root
 * to bind, which finds nine required child views by id, one after another, and stores them with
 * the LinearLayout root in final fields. A missing view stops the lookup at that id and ends in a
 * NullPointerException naming it. Callers read the views through the public fields and the root
 * through getRoot.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_profile_communities. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityProfileCommunitiesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomLinearLayout llMyProfileEmptyScreen;

  @NonNull
  public final CustomLinearLayout llNewCommunity;

  @NonNull
  public final CustomLinearLayout llNoCommunity;

  @NonNull
  public final CustomLinearLayout llOtherProfileEmptyScreen;

  @NonNull
  public final RecyclerView rvCommunities;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayoutCommunities;

  @NonNull
  public final CustomTextView tvNoCommDesc;

  @NonNull
  public final CustomTextView tvPageTitle;

  /**
   * Stores the arguments as given, with no checks of its own. llMyProfileEmptyScreen,
   * llNewCommunity, llNoCommunity and llOtherProfileEmptyScreen share a type, so their order must
   * match the fields; the compiler will not catch a swap.
   */
  public ActivityProfileCommunitiesBinding(@NonNull LinearLayout rootView, @NonNull CustomImageView ivBack, @NonNull CustomLinearLayout llMyProfileEmptyScreen, @NonNull CustomLinearLayout llNewCommunity, @NonNull CustomLinearLayout llNoCommunity, @NonNull CustomLinearLayout llOtherProfileEmptyScreen, @NonNull RecyclerView rvCommunities, @NonNull SwipeRefreshLayout swipeRefreshLayoutCommunities, @NonNull CustomTextView tvNoCommDesc, @NonNull CustomTextView tvPageTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llMyProfileEmptyScreen = llMyProfileEmptyScreen;
    this.llNewCommunity = llNewCommunity;
    this.llNoCommunity = llNoCommunity;
    this.llOtherProfileEmptyScreen = llOtherProfileEmptyScreen;
    this.rvCommunities = rvCommunities;
    this.swipeRefreshLayoutCommunities = swipeRefreshLayoutCommunities;
    this.tvNoCommDesc = tvNoCommDesc;
    this.tvPageTitle = tvPageTitle;
  }

  /**
   * Returns the root with its LinearLayout type, narrowing the View return type of
   * ViewBinding.getRoot so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileCommunitiesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root is built without container layout parameters and left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileCommunitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed whatever attachToParent says, because inflating with attach true would
    // return parent instead of the layout root, and bind must receive the root.
    View root = inflater.inflate(R.layout.activity_profile_communities, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityProfileCommunitiesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBack;
      // The lookup covers the descendants of rootView. A non-null hit that is not a
      // CustomImageView fails with ClassCastException at this assignment.
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llMyProfileEmptyScreen;
      CustomLinearLayout llMyProfileEmptyScreen = ViewBindings.findChildViewById(rootView, id);
      if (llMyProfileEmptyScreen == null) {
        break missingId;
      }

      id = R.id.llNewCommunity;
      CustomLinearLayout llNewCommunity = ViewBindings.findChildViewById(rootView, id);
      if (llNewCommunity == null) {
        break missingId;
      }

      id = R.id.llNoCommunity;
      CustomLinearLayout llNoCommunity = ViewBindings.findChildViewById(rootView, id);
      if (llNoCommunity == null) {
        break missingId;
      }

      id = R.id.llOtherProfileEmptyScreen;
      CustomLinearLayout llOtherProfileEmptyScreen = ViewBindings.findChildViewById(rootView, id);
      if (llOtherProfileEmptyScreen == null) {
        break missingId;
      }

      id = R.id.rvCommunities;
      RecyclerView rvCommunities = ViewBindings.findChildViewById(rootView, id);
      if (rvCommunities == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayoutCommunities;
      SwipeRefreshLayout swipeRefreshLayoutCommunities = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayoutCommunities == null) {
        break missingId;
      }

      id = R.id.tvNoCommDesc;
      CustomTextView tvNoCommDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNoCommDesc == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      CustomTextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // Casts the root to LinearLayout only after all nine views are found; any other root class
      // throws ClassCastException here.
      return new ActivityProfileCommunitiesBinding((LinearLayout) rootView, ivBack, llMyProfileEmptyScreen, llNewCommunity, llNoCommunity, llOtherProfileEmptyScreen, rvCommunities, swipeRefreshLayoutCommunities, tvNoCommDesc, tvPageTitle);
    }
    // getResourceName gives the package:type/entry form of the last id tried. It throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
