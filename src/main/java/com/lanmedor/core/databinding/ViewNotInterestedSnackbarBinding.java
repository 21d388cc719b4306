/*
 * Holds typed views for the view_not_interested_snackbar layout: a CustomCoordinatorLayout root, a
 * RelativeLayout bar, a thumbnail image, an undo area and a description text. inflate creates the
 * view tree and calls bind. bind checks the thumbnail, undo, bar and description ids in that order
 * and builds the binding only when all four are present. If any is missing, it throws a
 * NullPointerException naming the first absent id.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomCoordinatorLayout;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomShapeableImageView;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class ViewNotInterestedSnackbarBinding implements ViewBinding {
  @NonNull
  public final CustomCoordinatorLayout rootView;

  /**
   * The thumbnail is a CustomShapeableImageView, so the view with this id in the layout must be of
   * that class for the assignment in bind to hold.
   */
  @NonNull
  public final CustomShapeableImageView ivUploadThumbnail;

  @NonNull
  public final CustomLinearLayout llUndo;

  @NonNull
  public final RelativeLayout rlSnackBar;

  @NonNull
  public final CustomTextView tvSnackBarDesc;

  public ViewNotInterestedSnackbarBinding(@NonNull CustomCoordinatorLayout rootView,
      @NonNull CustomShapeableImageView ivUploadThumbnail, @NonNull CustomLinearLayout llUndo,
      @NonNull RelativeLayout rlSnackBar, @NonNull CustomTextView tvSnackBarDesc) {
    this.rootView = rootView;
    this.ivUploadThumbnail = ivUploadThumbnail;
    this.llUndo = llUndo;
    this.rlSnackBar = rlSnackBar;
    this.tvSnackBarDesc = tvSnackBarDesc;
  }

  @Override
  @NonNull
  public CustomCoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNotInterestedSnackbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNotInterestedSnackbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent informs the root's layout params, while the attach itself happens in the next
    // step, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_not_interested_snackbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNotInterestedSnackbarBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so after a break it still holds the id whose lookup just
    // failed. Example: the thumbnail and undo views are found but rlSnackBar is not, so the
    // message names rlSnackBar and tvSnackBarDesc is never searched.
    missingId: {
      id = R.id.ivUploadThumbnail;
      CustomShapeableImageView ivUploadThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadThumbnail == null) {
        break missingId;
      }

      id = R.id.llUndo;
      // The undo area is looked up as a CustomLinearLayout, and the found view is returned typed
      // as that class.
      CustomLinearLayout llUndo = ViewBindings.findChildViewById(rootView, id);
      if (llUndo == null) {
        break missingId;
      }

      id = R.id.rlSnackBar;
      RelativeLayout rlSnackBar = ViewBindings.findChildViewById(rootView, id);
      if (rlSnackBar == null) {
        break missingId;
      }

      id = R.id.tvSnackBarDesc;
      CustomTextView tvSnackBarDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSnackBarDesc == null) {
        break missingId;
      }

      // All four children are known to be non-null at this point; the root is cast to
      // CustomCoordinatorLayout as it stands.
      return new ViewNotInterestedSnackbarBinding((CustomCoordinatorLayout) rootView,
          ivUploadThumbnail, llUndo, rlSnackBar, tvSnackBarDesc);
    }
    // The failure is reported as a NullPointerException carrying the resource name, rather than as
    // a null field in a returned binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
