/*
 * Wraps the views of the include_community_preview layout, whose root is a LinearLayout, in one
 * object with typed fields. Both inflate methods inflate that layout, add its root to a parent
 * only when asked, and pass the root to bind. bind looks up ten descendant views by id. It then
 * either builds the binding from them or throws a NullPointerException naming the first id it
 * could not find. Apart from these final view references the class keeps no state.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of include_community_preview. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class IncludeCommunityPreviewBinding implements ViewBinding {
  /**
   * Top-level view of the layout, the same object bind received; it stays private and is reached
   * only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialCardView cvCommunityPrivacy;

  @NonNull
  public final CustomImageView ivBanner;

  @NonNull
  public final DisplayPictureView llCommunityDp;

  @NonNull
  public final RelativeLayout rlCommunityDp;

  @NonNull
  public final CustomTextView tvCommunityDesc;

  @NonNull
  public final CustomTextView tvCommunityHandle;

  @NonNull
  public final CustomTextView tvMembers;

  @NonNull
  public final CustomTextView tvNoOfCommunityMembers;

  @NonNull
  public final CustomTextView tvNoOfLoops;

  @NonNull
  public final CustomTextView tvNoOfVideos;

  /**
   * Only stores the references, with no null or type checks. The parameter order is the order bind
   * passes them in, so swapping two CustomTextView arguments still compiles but binds each field
   * to the other's view.
   */
  public IncludeCommunityPreviewBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialCardView cvCommunityPrivacy, @NonNull CustomImageView ivBanner, @NonNull DisplayPictureView llCommunityDp, @NonNull RelativeLayout rlCommunityDp, @NonNull CustomTextView tvCommunityDesc, @NonNull CustomTextView tvCommunityHandle, @NonNull CustomTextView tvMembers, @NonNull CustomTextView tvNoOfCommunityMembers, @NonNull CustomTextView tvNoOfLoops, @NonNull CustomTextView tvNoOfVideos) {
    this.rootView = rootView;
    this.cvCommunityPrivacy = cvCommunityPrivacy;
    this.ivBanner = ivBanner;
    this.llCommunityDp = llCommunityDp;
    this.rlCommunityDp = rlCommunityDp;
    this.tvCommunityDesc = tvCommunityDesc;
    this.tvCommunityHandle = tvCommunityHandle;
    this.tvMembers = tvMembers;
    this.tvNoOfCommunityMembers = tvNoOfCommunityMembers;
    this.tvNoOfLoops = tvNoOfLoops;
    this.tvNoOfVideos = tvNoOfVideos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCommunityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params for, so layout_
    // attributes on the layout's root are not applied, and the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCommunityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent. The parent, when given, only supplies layout params, and attaching is done
    // separately below, so bind always receives the inflated root.
    View root = inflater.inflate(R.layout.include_community_preview, parent, false);
    // attachToParent true needs a non-null parent; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static IncludeCommunityPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this labeled block and skips the return, so control reaches the throw
    // below only when a lookup fails, with id still holding the failed id.
    missingId: {
      id = R.id.cvCommunityPrivacy;
      // findChildViewById searches the children of rootView and their descendants but not rootView
      // itself, and returns null when nothing matches; a found view that is not a
      // CustomMaterialCardView makes the assignment throw ClassCastException instead.
      CustomMaterialCardView cvCommunityPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cvCommunityPrivacy == null) {
        break missingId;
      }

      id = R.id.ivBanner;
      CustomImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.llCommunityDp;
      DisplayPictureView llCommunityDp = ViewBindings.findChildViewById(rootView, id);
      if (llCommunityDp == null) {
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

      // The cast runs only after all ten lookups succeed; a root that is not a LinearLayout makes
      // it throw ClassCastException.
      return new IncludeCommunityPreviewBinding((LinearLayout) rootView, cvCommunityPrivacy, ivBanner, llCommunityDp, rlCommunityDp, tvCommunityDesc, tvCommunityHandle, tvMembers, tvNoOfCommunityMembers, tvNoOfLoops, tvNoOfVideos);
    }
    // getResourceName turns the id into package:type/entry form, so a missing ivBanner is reported
    // with a name ending in id/ivBanner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
