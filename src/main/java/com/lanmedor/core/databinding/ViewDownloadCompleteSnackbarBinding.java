/*
 * Binds the view_download_complete_snackbar layout, whose root is a CustomCoordinatorLayout
 * holding a RelativeLayout bar, a description text and a dismiss area made of a linear layout and
 * an image. inflate creates the tree and then calls bind. bind resolves the four child ids in
 * order and returns a fully populated binding, or throws for the first id that is absent.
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
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class ViewDownloadCompleteSnackbarBinding implements ViewBinding {
  @NonNull
  public final CustomCoordinatorLayout rootView;

  @NonNull
  public final CustomImageView ivDismiss;

  /**
   * This layout sits next to ivDismiss in the binding, so callers can reach either the dismiss
   * area or its image directly.
   */
  @NonNull
  public final CustomLinearLayout llDismiss;

  @NonNull
  public final RelativeLayout rlSnackBar;

  @NonNull
  public final CustomTextView tvSnackBarDesc;

  public ViewDownloadCompleteSnackbarBinding(@NonNull CustomCoordinatorLayout rootView,
      @NonNull CustomImageView ivDismiss, @NonNull CustomLinearLayout llDismiss,
      @NonNull RelativeLayout rlSnackBar, @NonNull CustomTextView tvSnackBarDesc) {
    this.rootView = rootView;
    this.ivDismiss = ivDismiss;
    this.llDismiss = llDismiss;
    this.rlSnackBar = rlSnackBar;
    this.tvSnackBarDesc = tvSnackBarDesc;
  }

  @Override
  @NonNull
  public CustomCoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDownloadCompleteSnackbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDownloadCompleteSnackbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout params come from the parent here; adding the root to the parent is left to
    // the check below.
    View root = inflater.inflate(R.layout.view_download_complete_snackbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDownloadCompleteSnackbarBinding bind(@NonNull View rootView) {
    int id;
    // The ids are checked in this order: ivDismiss, llDismiss, rlSnackBar, tvSnackBarDesc. A
    // missing ivDismiss therefore reports ivDismiss even if the other three are also absent.
    missingId: {
      id = R.id.ivDismiss;
      CustomImageView ivDismiss = ViewBindings.findChildViewById(rootView, id);
      if (ivDismiss == null) {
        break missingId;
      }

      id = R.id.llDismiss;
      CustomLinearLayout llDismiss = ViewBindings.findChildViewById(rootView, id);
      if (llDismiss == null) {
        break missingId;
      }

      id = R.id.rlSnackBar;
      // The bar is typed as a plain RelativeLayout, so the id in the layout must point to a
      // RelativeLayout or a subclass of it.
      RelativeLayout rlSnackBar = ViewBindings.findChildViewById(rootView, id);
      if (rlSnackBar == null) {
        break missingId;
      }

      id = R.id.tvSnackBarDesc;
      CustomTextView tvSnackBarDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSnackBarDesc == null) {
        break missingId;
      }

      // The root cast needs the layout's top element to be a CustomCoordinatorLayout; only the
      // child ids were checked above, not the root's type.
      return new ViewDownloadCompleteSnackbarBinding((CustomCoordinatorLayout) rootView, ivDismiss,
          llDismiss, rlSnackBar, tvSnackBarDesc);
    }
    // The numeric id is resolved to its resource name only on this failure path, so a successful
    // bind never touches the Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
