/*
 * Binds the include_loop_basic_details layout, a LinearLayout root with twenty-nine descendant
 * views: three custom image views, eleven custom linear layouts, two DisplayPictureView instances,
 * a BrandProfileBadgeView, a LottieAnimationView, a TableLayout and ten custom text views. inflate
 * builds the layout from the resource, attaches it to the given parent only on request, and passes
 * the root to bind. bind resolves every view by id in the order the fields are declared, ending
 * with ivBell. It either returns a fully populated binding or throws a NullPointerException naming
 * the first id that has no view.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.lanmedor.core.common.BrandProfileBadgeView;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of include_loop_basic_details. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class IncludeLoopBasicDetailsBinding implements ViewBinding {
  /**
   * The layout's top-level LinearLayout, kept private and returned by getRoot; the twenty-nine
   * public fields all lie beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomImageView ivPrivacy;

  @NonNull
  public final CustomImageView ivPrivateCommunity;

  /**
   * A CustomLinearLayout inside the root, separate from rootView; findChildViewById never matches
   * the root itself, so this id must sit on a descendant.
   */
  @NonNull
  public final CustomLinearLayout llBasicDetailsMain;

  @NonNull
  public final CustomLinearLayout llCollaboratorCount;

  /**
   * One of the two DisplayPictureView fields, the other being llOwnerDp; the constructor cannot
   * tell them apart by type, so their argument positions must stay in step with bind.
   */
  @NonNull
  public final DisplayPictureView llCommunityDp;

  @NonNull
  public final CustomLinearLayout llEditLoop;

  @NonNull
  public final CustomLinearLayout llJoinAsCollaborator;

  @NonNull
  public final CustomLinearLayout llLoopCommunity;

  @NonNull
  public final CustomLinearLayout llLoopOwner;

  @NonNull
  public final DisplayPictureView llOwnerDp;

  @NonNull
  public final CustomLinearLayout llPostCount;

  @NonNull
  public final CustomLinearLayout llPrivacy;

  /**
   * Typed as BrandProfileBadgeView; bind's typed assignment throws ClassCastException if the
   * layout puts a different view type under this id.
   */
  @NonNull
  public final BrandProfileBadgeView llProfileBadge;

  @NonNull
  public final CustomLinearLayout llQnALoop;

  @NonNull
  public final CustomLinearLayout llShareLoop;

  @NonNull
  public final CustomLinearLayout llSubscribeUnsubscribe;

  /**
   * A LottieAnimationView from the Lottie library; it is bound like every other view, and no
   * animation is set up here.
   */
  @NonNull
  public final LottieAnimationView lottieBell;

  /**
   * A TableLayout; lookups search the whole subtree, so any of the other fields that sit inside
   * its rows are still found by their ids.
   */
  @NonNull
  public final TableLayout tableLoopOptions;

  @NonNull
  public final CustomTextView tvCollaborators;

  @NonNull
  public final CustomTextView tvCommunityHandle;

  @NonNull
  public final CustomTextView tvJoinAsCollaborator;

  @NonNull
  public final CustomTextView tvLoopDesc;

  @NonNull
  public final CustomTextView tvLoopName;

  @NonNull
  public final CustomTextView tvNoOfCollaborators;

  @NonNull
  public final CustomTextView tvNoOfPosts;

  @NonNull
  public final CustomTextView tvOwnerNickname;

  @NonNull
  public final CustomTextView tvPosts;

  @NonNull
  public final CustomTextView tvPrivacy;

  /**
   * Declared after tvPrivacy and kept last both in the constructor and in bind; reordering it in
   * the constructor alone makes bind's call fail to compile, because its type differs from its
   * neighbours'.
   */
  @NonNull
  public final CustomImageView ivBell;

  /**
   * Copies thirty references in declared order with no checks. Ten neighbouring parameters are
   * CustomTextView, so a swap among them, say tvNoOfPosts and tvPosts, compiles and binds each
   * field to the other's view; bind's call must list arguments in exactly this order.
   */
  public IncludeLoopBasicDetailsBinding(@NonNull LinearLayout rootView, @NonNull CustomImageView ivPrivacy, @NonNull CustomImageView ivPrivateCommunity, @NonNull CustomLinearLayout llBasicDetailsMain, @NonNull CustomLinearLayout llCollaboratorCount, @NonNull DisplayPictureView llCommunityDp, @NonNull CustomLinearLayout llEditLoop, @NonNull CustomLinearLayout llJoinAsCollaborator, @NonNull CustomLinearLayout llLoopCommunity, @NonNull CustomLinearLayout llLoopOwner, @NonNull DisplayPictureView llOwnerDp, @NonNull CustomLinearLayout llPostCount, @NonNull CustomLinearLayout llPrivacy, @NonNull BrandProfileBadgeView llProfileBadge, @NonNull CustomLinearLayout llQnALoop, @NonNull CustomLinearLayout llShareLoop, @NonNull CustomLinearLayout llSubscribeUnsubscribe, @NonNull LottieAnimationView lottieBell, @NonNull TableLayout tableLoopOptions, @NonNull CustomTextView tvCollaborators, @NonNull CustomTextView tvCommunityHandle, @NonNull CustomTextView tvJoinAsCollaborator, @NonNull CustomTextView tvLoopDesc, @NonNull CustomTextView tvLoopName, @NonNull CustomTextView tvNoOfCollaborators, @NonNull CustomTextView tvNoOfPosts, @NonNull CustomTextView tvOwnerNickname, @NonNull CustomTextView tvPosts, @NonNull CustomTextView tvPrivacy, @NonNull CustomImageView ivBell) {
    this.rootView = rootView;
    this.ivPrivacy = ivPrivacy;
    this.ivPrivateCommunity = ivPrivateCommunity;
    this.llBasicDetailsMain = llBasicDetailsMain;
    this.llCollaboratorCount = llCollaboratorCount;
    this.llCommunityDp = llCommunityDp;
    this.llEditLoop = llEditLoop;
    this.llJoinAsCollaborator = llJoinAsCollaborator;
    this.llLoopCommunity = llLoopCommunity;
    this.llLoopOwner = llLoopOwner;
    this.llOwnerDp = llOwnerDp;
    this.llPostCount = llPostCount;
    this.llPrivacy = llPrivacy;
    this.llProfileBadge = llProfileBadge;
    this.llQnALoop = llQnALoop;
    this.llShareLoop = llShareLoop;
    this.llSubscribeUnsubscribe = llSubscribeUnsubscribe;
    this.lottieBell = lottieBell;
    this.tableLoopOptions = tableLoopOptions;
    this.tvCollaborators = tvCollaborators;
    this.tvCommunityHandle = tvCommunityHandle;
    this.tvJoinAsCollaborator = tvJoinAsCollaborator;
    this.tvLoopDesc = tvLoopDesc;
    this.tvLoopName = tvLoopName;
    this.tvNoOfCollaborators = tvNoOfCollaborators;
    this.tvNoOfPosts = tvNoOfPosts;
    this.tvOwnerNickname = tvOwnerNickname;
    this.tvPosts = tvPosts;
    this.tvPrivacy = tvPrivacy;
    this.ivBell = ivBell;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLoopBasicDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root comes back detached and without
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLoopBasicDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's root instead of the parent; the parent,
    // if any, only supplies layout params, and adding is done by hand below.
    View root = inflater.inflate(R.layout.include_loop_basic_details, parent, false);
    // Requires a non-null parent when true; a null parent with true throws NullPointerException
    // from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static IncludeLoopBasicDetailsBinding bind(@NonNull View rootView) {
    // Tracks the id of each lookup as it happens, so the code after the block knows which of the
    // twenty-nine failed.
    int id;
    // Every failed lookup breaks out of this labeled block, jumping over the return to the throw;
    // the block completes only via that return.
    missingId: {
      id = R.id.ivPrivacy;
      // findChildViewById loops over the root's children and calls findViewById on each, returning
      // the first match or null; with duplicate ids the view in the earliest child subtree wins.
      CustomImageView ivPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacy == null) {
        break missingId;
      }

      id = R.id.ivPrivateCommunity;
      CustomImageView ivPrivateCommunity = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivateCommunity == null) {
        break missingId;
      }

      id = R.id.llBasicDetailsMain;
      CustomLinearLayout llBasicDetailsMain = ViewBindings.findChildViewById(rootView, id);
      if (llBasicDetailsMain == null) {
        break missingId;
      }

      id = R.id.llCollaboratorCount;
      CustomLinearLayout llCollaboratorCount = ViewBindings.findChildViewById(rootView, id);
      if (llCollaboratorCount == null) {
        break missingId;
      }

      id = R.id.llCommunityDp;
      DisplayPictureView llCommunityDp = ViewBindings.findChildViewById(rootView, id);
      if (llCommunityDp == null) {
        break missingId;
      }

      id = R.id.llEditLoop;
      CustomLinearLayout llEditLoop = ViewBindings.findChildViewById(rootView, id);
      if (llEditLoop == null) {
        break missingId;
      }

      id = R.id.llJoinAsCollaborator;
      CustomLinearLayout llJoinAsCollaborator = ViewBindings.findChildViewById(rootView, id);
      if (llJoinAsCollaborator == null) {
        break missingId;
      }

      id = R.id.llLoopCommunity;
      CustomLinearLayout llLoopCommunity = ViewBindings.findChildViewById(rootView, id);
      if (llLoopCommunity == null) {
        break missingId;
      }

      id = R.id.llLoopOwner;
      CustomLinearLayout llLoopOwner = ViewBindings.findChildViewById(rootView, id);
      if (llLoopOwner == null) {
        break missingId;
      }

      id = R.id.llOwnerDp;
      DisplayPictureView llOwnerDp = ViewBindings.findChildViewById(rootView, id);
      if (llOwnerDp == null) {
        break missingId;
      }

      id = R.id.llPostCount;
      CustomLinearLayout llPostCount = ViewBindings.findChildViewById(rootView, id);
      if (llPostCount == null) {
        break missingId;
      }

      id = R.id.llPrivacy;
      CustomLinearLayout llPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacy == null) {
        break missingId;
      }

      id = R.id.llProfileBadge;
      // A type mismatch here throws ClassCastException at the assignment, which bypasses the
      // labeled-block path and its message.
      BrandProfileBadgeView llProfileBadge = ViewBindings.findChildViewById(rootView, id);
      if (llProfileBadge == null) {
        break missingId;
      }

      id = R.id.llQnALoop;
      CustomLinearLayout llQnALoop = ViewBindings.findChildViewById(rootView, id);
      if (llQnALoop == null) {
        break missingId;
      }

      id = R.id.llShareLoop;
      CustomLinearLayout llShareLoop = ViewBindings.findChildViewById(rootView, id);
      if (llShareLoop == null) {
        break missingId;
      }

      id = R.id.llSubscribeUnsubscribe;
      CustomLinearLayout llSubscribeUnsubscribe = ViewBindings.findChildViewById(rootView, id);
      if (llSubscribeUnsubscribe == null) {
        break missingId;
      }

      id = R.id.lottieBell;
      LottieAnimationView lottieBell = ViewBindings.findChildViewById(rootView, id);
      if (lottieBell == null) {
        break missingId;
      }

      id = R.id.tableLoopOptions;
      TableLayout tableLoopOptions = ViewBindings.findChildViewById(rootView, id);
      if (tableLoopOptions == null) {
        break missingId;
      }

      id = R.id.tvCollaborators;
      CustomTextView tvCollaborators = ViewBindings.findChildViewById(rootView, id);
      if (tvCollaborators == null) {
        break missingId;
      }

      id = R.id.tvCommunityHandle;
      CustomTextView tvCommunityHandle = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunityHandle == null) {
        break missingId;
      }

      id = R.id.tvJoinAsCollaborator;
      CustomTextView tvJoinAsCollaborator = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinAsCollaborator == null) {
        break missingId;
      }

      id = R.id.tvLoopDesc;
      CustomTextView tvLoopDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLoopDesc == null) {
        break missingId;
      }

      id = R.id.tvLoopName;
      CustomTextView tvLoopName = ViewBindings.findChildViewById(rootView, id);
      if (tvLoopName == null) {
        break missingId;
      }

      id = R.id.tvNoOfCollaborators;
      CustomTextView tvNoOfCollaborators = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOfCollaborators == null) {
        break missingId;
      }

      id = R.id.tvNoOfPosts;
      CustomTextView tvNoOfPosts = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOfPosts == null) {
        break missingId;
      }

      id = R.id.tvOwnerNickname;
      CustomTextView tvOwnerNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvOwnerNickname == null) {
        break missingId;
      }

      id = R.id.tvPosts;
      CustomTextView tvPosts = ViewBindings.findChildViewById(rootView, id);
      if (tvPosts == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      CustomTextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.ivBell;
      // Last lookup; reaching the return below means all twenty-nine ids resolved.
      CustomImageView ivBell = ViewBindings.findChildViewById(rootView, id);
      if (ivBell == null) {
        break missingId;
      }

      // The LinearLayout cast comes after every lookup, so a root of another type fails with
      // ClassCastException only once all views were found.
      return new IncludeLoopBasicDetailsBinding((LinearLayout) rootView, ivPrivacy, ivPrivateCommunity, llBasicDetailsMain, llCollaboratorCount, llCommunityDp, llEditLoop, llJoinAsCollaborator, llLoopCommunity, llLoopOwner, llOwnerDp, llPostCount, llPrivacy, llProfileBadge, llQnALoop, llShareLoop, llSubscribeUnsubscribe, lottieBell, tableLoopOptions, tvCollaborators, tvCommunityHandle, tvJoinAsCollaborator, tvLoopDesc, tvLoopName, tvNoOfCollaborators, tvNoOfPosts, tvOwnerNickname, tvPosts, tvPrivacy, ivBell);
    }
    // Example: if llShareLoop is absent but every view before it exists, id equals
    // R.id.llShareLoop here and the message ends with id/llShareLoop; views after it are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
