/*
 * Binds the view_simple_bottom_snackbar layout: a CardView root holding an error image and a
 * message text. inflate builds the view tree and delegates to bind. bind finds ivError and then
 * tvMsg under the root, and returns the binding only when both exist. Otherwise it throws, naming
 * the one that was not found.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class ViewSimpleBottomSnackbarBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * This is a plain platform ImageView, unlike the custom view classes used for the text here.
   */
  @NonNull
  public final ImageView ivError;

  @NonNull
  public final CustomTextView tvMsg;

  public ViewSimpleBottomSnackbarBinding(@NonNull CardView rootView, @NonNull ImageView ivError,
      @NonNull CustomTextView tvMsg) {
    this.rootView = rootView;
    this.ivError = ivError;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSimpleBottomSnackbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSimpleBottomSnackbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; the optional attach is a separate call
    // below.
    View root = inflater.inflate(R.layout.view_simple_bottom_snackbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSimpleBottomSnackbarBinding bind(@NonNull View rootView) {
    int id;
    // ivError is searched first, so if both views are missing, only ivError is named in the error.
    missingId: {
      id = R.id.ivError;
      ImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      CustomTextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // The root is expected to be a CardView; the cast throws ClassCastException for any other
      // root type even after both children were found.
      return new ViewSimpleBottomSnackbarBinding((CardView) rootView, ivError, tvMsg);
    }
    // Reached only by a break, with id holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
