/*
 * Binds the activity_on_boarding_community_selection layout into one holder of 23 typed children
 * plus the root. inflate creates the view tree and hands its root to bind, which looks up each
 * child by id in field order and throws on the first one absent. The toolbar is an included
 * layout: bind finds its container view and passes it to GenuinToolbarBinding.bind, then stores
 * that nested binding instead of the raw view. All fields are final, so a binding always refers to
 * the views it was built from; inflating again produces a new holder.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class ActivityOnBoardingCommunitySelectionBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot. bind sets it by casting the view it receives, so
   * the layout's root must be a CustomLinearLayout.
   */
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CustomMaterialButton btnContinue;

  @NonNull
  public final CustomMaterialButton btnCreateCommunity;

  @NonNull
  public final CustomMaterialCardView cardCommunity;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * Nested binding for the included toolbar; its own child views are reached through this object,
   * not through fields of this class.
   */
  @NonNull
  public final GenuinToolbarBinding genuinToolbar;

  @NonNull
  public final CustomImageView ivCommunityPrivacy;

  @NonNull
  public final CustomImageView ivDot;

  /**
   * Typed as DisplayPictureView even though the name starts with ll; code that uses it must follow
   * the declared type.
   */
  @NonNull
  public final DisplayPictureView llCommunityDp;

  /**
   * A RelativeLayout, unlike the other ll-prefixed layout fields, which are CustomLinearLayout.
   */
  @NonNull
  public final RelativeLayout llCreateYourOwn;

  @NonNull
  public final CustomLinearLayout llInvitedCommunity;

  @NonNull
  public final CustomLinearLayout llRole;

  @NonNull
  public final RecyclerView rvCommunities;

  @NonNull
  public final ShimmerFrameLayout shimmerRTSelection;

  @NonNull
  public final CustomTextView tvBrandName;

  @NonNull
  public final CustomTextView tvCommunityDesc;

  @NonNull
  public final CustomTextView tvCommunityHandle;

  @NonNull
  public final CustomTextView tvInviteText;

  @NonNull
  public final CustomTextView tvNoOfCommunityMembers;

  @NonNull
  public final CustomTextView tvNotNow;

  @NonNull
  public final CustomTextView tvRoleAction;

  /**
   * Held as a plain View, so any view class carrying this id satisfies bind.
   */
  @NonNull
  public final View viewDivider;

  /**
   * Takes every view already resolved and stores it unchecked. Seven parameters are
   * CustomTextView, two are CustomMaterialButton, two are CustomImageView and two are
   * CustomLinearLayout, so an argument swapped here or in bind compiles without error and binds
   * the wrong view to a field. Keep the parameter order, the field order and the call in bind in
   * step.
   */
  public ActivityOnBoardingCommunitySelectionBinding(@NonNull CustomLinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CustomMaterialButton btnContinue,
      @NonNull CustomMaterialButton btnCreateCommunity,
      @NonNull CustomMaterialCardView cardCommunity,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull CoordinatorLayout coordinator,
      @NonNull GenuinToolbarBinding genuinToolbar,
      @NonNull CustomImageView ivCommunityPrivacy, @NonNull CustomImageView ivDot,
      @NonNull DisplayPictureView llCommunityDp,
      @NonNull RelativeLayout llCreateYourOwn,
      @NonNull CustomLinearLayout llInvitedCommunity, @NonNull CustomLinearLayout llRole,
      @NonNull RecyclerView rvCommunities, @NonNull ShimmerFrameLayout shimmerRTSelection,
      @NonNull CustomTextView tvBrandName, @NonNull CustomTextView tvCommunityDesc,
      @NonNull CustomTextView tvCommunityHandle, @NonNull CustomTextView tvInviteText,
      @NonNull CustomTextView tvNoOfCommunityMembers, @NonNull CustomTextView tvNotNow,
      @NonNull CustomTextView tvRoleAction, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnContinue = btnContinue;
    this.btnCreateCommunity = btnCreateCommunity;
    this.cardCommunity = cardCommunity;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinator = coordinator;
    this.genuinToolbar = genuinToolbar;
    this.ivCommunityPrivacy = ivCommunityPrivacy;
    this.ivDot = ivDot;
    this.llCommunityDp = llCommunityDp;
    this.llCreateYourOwn = llCreateYourOwn;
    this.llInvitedCommunity = llInvitedCommunity;
    this.llRole = llRole;
    this.rvCommunities = rvCommunities;
    this.shimmerRTSelection = shimmerRTSelection;
    this.tvBrandName = tvBrandName;
    this.tvCommunityDesc = tvCommunityDesc;
    this.tvCommunityHandle = tvCommunityHandle;
    this.tvInviteText = tvInviteText;
    this.tvNoOfCommunityMembers = tvNoOfCommunityMembers;
    this.tvNotNow = tvNotNow;
    this.tvRoleAction = tvRoleAction;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; the root gets no layout params from a container.
   */
  @NonNull
  public static ActivityOnBoardingCommunitySelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to LayoutInflater so the inflated root, not parent, comes back for bind. The root
   * is then added to parent only when attachToParent is true, which requires a non-null parent. A
   * non-null parent also supplies the root's layout params even when the root is not attached.
   */
  @NonNull
  public static ActivityOnBoardingCommunitySelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_on_boarding_community_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the children in the order the fields are declared and leaves the labelled block at
   * the first miss, with id still holding that child's id. For example, if appBarLayout,
   * btnContinue and btnCreateCommunity are found but cardCommunity is not, the error names
   * cardCommunity and no later ids are checked.
   */
  @NonNull
  public static ActivityOnBoardingCommunitySelectionBinding bind(@NonNull View rootView) {
    // On a missing view, leave the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches the descendants of rootView and returns the view cast to the
      // declared type. A view with this id but another class throws ClassCastException here rather
      // than counting as missing.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      CustomMaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnCreateCommunity;
      CustomMaterialButton btnCreateCommunity = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateCommunity == null) {
        break missingId;
      }

      id = R.id.cardCommunity;
      CustomMaterialCardView cardCommunity = ViewBindings.findChildViewById(rootView, id);
      if (cardCommunity == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.genuinToolbar;
      // Looked up as a plain View, because the included layout's container is only handed on to
      // GenuinToolbarBinding.bind and is not stored itself.
      View genuinToolbar = ViewBindings.findChildViewById(rootView, id);
      if (genuinToolbar == null) {
        break missingId;
      }
      // Runs only once the container is known to exist. Anything this call throws propagates out
      // of bind before the remaining children are looked up.
      GenuinToolbarBinding binding_genuinToolbar = GenuinToolbarBinding.bind(genuinToolbar);

      id = R.id.ivCommunityPrivacy;
      CustomImageView ivCommunityPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ivCommunityPrivacy == null) {
        break missingId;
      }

      id = R.id.ivDot;
      CustomImageView ivDot = ViewBindings.findChildViewById(rootView, id);
      if (ivDot == null) {
        break missingId;
      }

      id = R.id.llCommunityDp;
      // The lookup's result is cast to DisplayPictureView, so the view with this id must be of
      // that class.
      DisplayPictureView llCommunityDp = ViewBindings.findChildViewById(rootView, id);
      if (llCommunityDp == null) {
        break missingId;
      }

      id = R.id.llCreateYourOwn;
      RelativeLayout llCreateYourOwn = ViewBindings.findChildViewById(rootView, id);
      if (llCreateYourOwn == null) {
        break missingId;
      }

      id = R.id.llInvitedCommunity;
      CustomLinearLayout llInvitedCommunity = ViewBindings.findChildViewById(rootView, id);
      if (llInvitedCommunity == null) {
        break missingId;
      }

      id = R.id.llRole;
      CustomLinearLayout llRole = ViewBindings.findChildViewById(rootView, id);
      if (llRole == null) {
        break missingId;
      }

      id = R.id.rvCommunities;
      RecyclerView rvCommunities = ViewBindings.findChildViewById(rootView, id);
      if (rvCommunities == null) {
        break missingId;
      }

      id = R.id.shimmerRTSelection;
      ShimmerFrameLayout shimmerRTSelection = ViewBindings.findChildViewById(rootView, id);
      if (shimmerRTSelection == null) {
        break missingId;
      }

      id = R.id.tvBrandName;
      CustomTextView tvBrandName = ViewBindings.findChildViewById(rootView, id);
      if (tvBrandName == null) {
        break missingId;
      }

      id = R.id.tvCommunityDesc;
      CustomTextView tvCommunityDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunityDesc == null) {
        break missingId;
      }

      id = R.id.tvCommunityHandle;
      CustomTextView tvCommunityHandle = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunityHandle == null) {
        break missingId;
      }

      id = R.id.tvInviteText;
      CustomTextView tvInviteText = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteText == null) {
        break missingId;
      }

      id = R.id.tvNoOfCommunityMembers;
      CustomTextView tvNoOfCommunityMembers = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOfCommunityMembers == null) {
        break missingId;
      }

      id = R.id.tvNotNow;
      CustomTextView tvNotNow = ViewBindings.findChildViewById(rootView, id);
      if (tvNotNow == null) {
        break missingId;
      }

      id = R.id.tvRoleAction;
      CustomTextView tvRoleAction = ViewBindings.findChildViewById(rootView, id);
      if (tvRoleAction == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      // Being a plain View, this lookup can fail only through absence, never through a type
      // mismatch.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The cast of rootView happens only after all 23 lookups succeed. A root that is not a
      // CustomLinearLayout therefore throws ClassCastException at this point, not the missing-view
      // error.
      return new ActivityOnBoardingCommunitySelectionBinding((CustomLinearLayout) rootView,
          appBarLayout, btnContinue, btnCreateCommunity, cardCommunity, collapsingToolbar,
          coordinator, binding_genuinToolbar, ivCommunityPrivacy, ivDot, llCommunityDp,
          llCreateYourOwn, llInvitedCommunity, llRole, rvCommunities, shimmerRTSelection,
          tvBrandName, tvCommunityDesc, tvCommunityHandle, tvInviteText, tvNoOfCommunityMembers,
          tvNotNow, tvRoleAction, viewDivider);
    }
    // Reached only through a break with id set to the first absent child. getResourceName gives a
    // name of the form package:id/entry for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
