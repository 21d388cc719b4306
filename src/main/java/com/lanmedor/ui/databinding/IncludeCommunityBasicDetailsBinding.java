/*
 * Gives typed access to the include_community_basic_details views under a LinearLayout root:
 * banner, community picture, handle, description, role and share actions, a privacy card, a brand
 * tag, a flipper and count and label text pairs, plus two included layouts exposed as their own
 * binding objects. inflate loads the layout and calls bind, which looks up each child by id in
 * field order. For the two included layouts, bind finds the include root as a plain View and hands
 * it to that layout's own bind before continuing. The constructor receives the finished nested
 * bindings along with the views, so the holder is complete before any caller sees it.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.ui.customview.CustomBrandTagView;
import com.lanmedor.ui.ui.customview.FlipperView;
import com.lanmedor.ui.R;

/**
 * Holds the views of include_community_basic_details. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class IncludeCommunityBasicDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomBrandTagView brandLayout;

  @NonNull
  public final CustomMaterialCardView cvCommunityPrivacy;

  @NonNull
  public final FlipperView flipView;

  @NonNull
  public final CustomImageView ivBanner;

  /**
   * This field is not a view but the binding of an included layout, built by
   * IncludeCommunitySetupDoneBinding.bind on the view found under layoutCommunitySetupDone. Its
   * own views are reached through this object.
   */
  @NonNull
  public final IncludeCommunitySetupDoneBinding layoutCommunitySetupDone;

  /**
   * This follows the same pattern as layoutCommunitySetupDone, for the setup progress layout.
   */
  @NonNull
  public final IncludeCommunitySetupProgressBinding layoutCommunitySetupProgress;

  @NonNull
  public final DisplayPictureView llCommunityDp;

  @NonNull
  public final CustomLinearLayout llRole;

  @NonNull
  public final CustomLinearLayout llShareCommunity;

  @NonNull
  public final RelativeLayout rlCommunityDp;

  @NonNull
  public final CustomTextView tvCommunityDesc;

  @NonNull
  public final CustomTextView tvCommunityHandle;

  @NonNull
  public final CustomTextView tvLoops;

  @NonNull
  public final CustomTextView tvMembers;

  @NonNull
  public final CustomTextView tvNoOfCommunityMembers;

  @NonNull
  public final CustomTextView tvNoOfLoops;

  @NonNull
  public final CustomTextView tvNoOfVideos;

  @NonNull
  public final CustomTextView tvRoleAction;

  @NonNull
  public final CustomTextView tvVideos;

  /**
   * There are nineteen parameters after rootView, many of them CustomTextView, so the order must
   * match the call at the end of bind. A swap would still compile.
   */
  public IncludeCommunityBasicDetailsBinding(@NonNull LinearLayout rootView, @NonNull CustomBrandTagView brandLayout, @NonNull CustomMaterialCardView cvCommunityPrivacy, @NonNull FlipperView flipView, @NonNull CustomImageView ivBanner, @NonNull IncludeCommunitySetupDoneBinding layoutCommunitySetupDone, @NonNull IncludeCommunitySetupProgressBinding layoutCommunitySetupProgress, @NonNull DisplayPictureView llCommunityDp, @NonNull CustomLinearLayout llRole, @NonNull CustomLinearLayout llShareCommunity, @NonNull RelativeLayout rlCommunityDp, @NonNull CustomTextView tvCommunityDesc, @NonNull CustomTextView tvCommunityHandle, @NonNull CustomTextView tvLoops, @NonNull CustomTextView tvMembers, @NonNull CustomTextView tvNoOfCommunityMembers, @NonNull CustomTextView tvNoOfLoops, @NonNull CustomTextView tvNoOfVideos, @NonNull CustomTextView tvRoleAction, @NonNull CustomTextView tvVideos) {
    this.rootView = rootView;
    this.brandLayout = brandLayout;
    this.cvCommunityPrivacy = cvCommunityPrivacy;
    this.flipView = flipView;
    this.ivBanner = ivBanner;
    this.layoutCommunitySetupDone = layoutCommunitySetupDone;
    this.layoutCommunitySetupProgress = layoutCommunitySetupProgress;
    this.llCommunityDp = llCommunityDp;
    this.llRole = llRole;
    this.llShareCommunity = llShareCommunity;
    this.rlCommunityDp = rlCommunityDp;
    this.tvCommunityDesc = tvCommunityDesc;
    this.tvCommunityHandle = tvCommunityHandle;
    this.tvLoops = tvLoops;
    this.tvMembers = tvMembers;
    this.tvNoOfCommunityMembers = tvNoOfCommunityMembers;
    this.tvNoOfLoops = tvNoOfLoops;
    this.tvNoOfVideos = tvNoOfVideos;
    this.tvRoleAction = tvRoleAction;
    this.tvVideos = tvVideos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCommunityBasicDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root has no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCommunityBasicDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so the returned view is the inflated root that bind expects, while
    // parent still shapes its layout params. addView attaches it next and needs a non-null parent.
    View root = inflater.inflate(R.layout.include_community_basic_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static IncludeCommunityBasicDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id before searching, so a break always leaves the failing view's id for
    // the code after the block.
    missingId: {
      id = R.id.brandLayout;
      CustomBrandTagView brandLayout = ViewBindings.findChildViewById(rootView, id);
      if (brandLayout == null) {
        break missingId;
      }

      id = R.id.cvCommunityPrivacy;
      CustomMaterialCardView cvCommunityPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cvCommunityPrivacy == null) {
        break missingId;
      }

      id = R.id.flipView;
      FlipperView flipView = ViewBindings.findChildViewById(rootView, id);
      if (flipView == null) {
        break missingId;
      }

      id = R.id.ivBanner;
      CustomImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.layoutCommunitySetupDone;
      // This is found as a plain View because the field holds a binding, not a view. The null
      // check covers only the include root itself.
      View layoutCommunitySetupDone = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommunitySetupDone == null) {
        break missingId;
      }
      // This is called only once the include root is found. Whatever this nested bind does about
      // views missing inside the included layout happens in that method, not through this block's
      // break, so id is not used for it.
      IncludeCommunitySetupDoneBinding binding_layoutCommunitySetupDone = IncludeCommunitySetupDoneBinding.bind(layoutCommunitySetupDone);

      id = R.id.layoutCommunitySetupProgress;
      // The progress include is searched only after the done include and its nested binding have
      // succeeded.
      View layoutCommunitySetupProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommunitySetupProgress == null) {
        break missingId;
      }
      // This uses the same two-step pattern: the found root is passed to
      // IncludeCommunitySetupProgressBinding.bind, and the result is what the constructor stores.
      IncludeCommunitySetupProgressBinding binding_layoutCommunitySetupProgress = IncludeCommunitySetupProgressBinding.bind(layoutCommunitySetupProgress);

      id = R.id.llCommunityDp;
      // Lookup order continues with the picture, role and share views. For example, if llRole is
      // absent, the brand tag through llCommunityDp are resolved, both nested bindings are built,
      // and the block exits with id equal to R.id.llRole.
      DisplayPictureView llCommunityDp = ViewBindings.findChildViewById(rootView, id);
      if (llCommunityDp == null) {
        break missingId;
      }

      id = R.id.llRole;
      CustomLinearLayout llRole = ViewBindings.findChildViewById(rootView, id);
      if (llRole == null) {
        break missingId;
      }

      id = R.id.llShareCommunity;
      CustomLinearLayout llShareCommunity = ViewBindings.findChildViewById(rootView, id);
      if (llShareCommunity == null) {
        break missingId;
      }

      id = R.id.rlCommunityDp;
      RelativeLayout rlCommunityDp = ViewBindings.findChildViewById(rootView, id);
      if (rlCommunityDp == null) {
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

      // tvLoops and tvMembers are searched before their number fields tvNoOfLoops and
      // tvNoOfCommunityMembers, so a missing label is reported ahead of a missing value.
      id = R.id.tvLoops;
      CustomTextView tvLoops = ViewBindings.findChildViewById(rootView, id);
      if (tvLoops == null) {
        break missingId;
      }

      id = R.id.tvMembers;
      CustomTextView tvMembers = ViewBindings.findChildViewById(rootView, id);
      if (tvMembers == null) {
        break missingId;
      }

      id = R.id.tvNoOfCommunityMembers;
      CustomTextView tvNoOfCommunityMembers = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOfCommunityMembers == null) {
        break missingId;
      }

      id = R.id.tvNoOfLoops;
      CustomTextView tvNoOfLoops = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOfLoops == null) {
        break missingId;
      }

      id = R.id.tvNoOfVideos;
      CustomTextView tvNoOfVideos = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOfVideos == null) {
        break missingId;
      }

      id = R.id.tvRoleAction;
      CustomTextView tvRoleAction = ViewBindings.findChildViewById(rootView, id);
      if (tvRoleAction == null) {
        break missingId;
      }

      id = R.id.tvVideos;
      CustomTextView tvVideos = ViewBindings.findChildViewById(rootView, id);
      if (tvVideos == null) {
        break missingId;
      }

      // The nested bindings, not the raw include views, go into the constructor. The cast requires
      // the root to be a LinearLayout.
      return new IncludeCommunityBasicDetailsBinding((LinearLayout) rootView, brandLayout, cvCommunityPrivacy, flipView, ivBanner, binding_layoutCommunitySetupDone, binding_layoutCommunitySetupProgress, llCommunityDp, llRole, llShareCommunity, rlCommunityDp, tvCommunityDesc, tvCommunityHandle, tvLoops, tvMembers, tvNoOfCommunityMembers, tvNoOfLoops, tvNoOfVideos, tvRoleAction, tvVideos);
    }
    // This is reached only on a break, with id naming the first absent view in lookup order.
    // getResourceName gives its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
