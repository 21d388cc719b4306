/*
 * Holds typed references to one item_add_collaborator row: a material card, a display picture, a
 * profile badge, two text views and a divider under a linear-layout root. inflate parses the
 * layout and passes the root to bind; bind can also wrap a root inflated elsewhere. bind finds the
 * six children by id in order and builds the binding only when all are present. Otherwise it
 * throws, naming the first one missing.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.common.BrandProfileBadgeView;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

public final class ItemAddCollaboratorBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomMaterialCardView ivBlueTick;

  @NonNull
  public final DisplayPictureView llDp;

  @NonNull
  public final BrandProfileBadgeView llProfileBadge;

  @NonNull
  public final CustomTextView tvMemberName;

  @NonNull
  public final CustomTextView tvMemberNickname;

  /**
   * Typed as a plain View, so any view carrying this id satisfies bind.
   */
  @NonNull
  public final View viewDivider;

  /**
   * Assigns the views as given without checking them; bind is the path that guarantees they are
   * non-null and from one tree.
   */
  public ItemAddCollaboratorBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomMaterialCardView ivBlueTick, @NonNull DisplayPictureView llDp,
      @NonNull BrandProfileBadgeView llProfileBadge, @NonNull CustomTextView tvMemberName,
      @NonNull CustomTextView tvMemberNickname, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.ivBlueTick = ivBlueTick;
    this.llDp = llDp;
    this.llProfileBadge = llProfileBadge;
    this.tvMemberName = tvMemberName;
    this.tvMemberNickname = tvMemberNickname;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddCollaboratorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddCollaboratorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; the view is attached separately so that
    // bind receives the row root.
    View root = inflater.inflate(R.layout.item_add_collaborator, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddCollaboratorBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the id of the view that was not
    // found.
    missingId: {
      id = R.id.ivBlueTick;
      CustomMaterialCardView ivBlueTick = ViewBindings.findChildViewById(rootView, id);
      if (ivBlueTick == null) {
        break missingId;
      }

      id = R.id.llDp;
      DisplayPictureView llDp = ViewBindings.findChildViewById(rootView, id);
      if (llDp == null) {
        break missingId;
      }

      id = R.id.llProfileBadge;
      BrandProfileBadgeView llProfileBadge = ViewBindings.findChildViewById(rootView, id);
      if (llProfileBadge == null) {
        break missingId;
      }

      id = R.id.tvMemberName;
      CustomTextView tvMemberName = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberName == null) {
        break missingId;
      }

      id = R.id.tvMemberNickname;
      CustomTextView tvMemberNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberNickname == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      // Checked last, so if both ivBlueTick and viewDivider are missing, the error names
      // ivBlueTick.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new ItemAddCollaboratorBinding((CustomLinearLayout) rootView, ivBlueTick, llDp,
          llProfileBadge, tvMemberName, tvMemberNickname, viewDivider);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
