/*
 * Binds the display-picture layout. The inflate overloads create the tree under a LinearLayout
 * root. Bind then resolves three children by id, a DisplayPictureView and two layout containers,
 * before building the holder. Each bind call makes a new object over the given root and keeps
 * nothing beyond its final fields.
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
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_display_picture. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityDisplayPictureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DisplayPictureView llDp;

  @NonNull
  public final CustomLinearLayout llDpView;

  @NonNull
  public final RelativeLayout rlProfilePicView;

  public ActivityDisplayPictureBinding(@NonNull LinearLayout rootView, @NonNull DisplayPictureView llDp, @NonNull CustomLinearLayout llDpView, @NonNull RelativeLayout rlProfilePicView) {
    this.rootView = rootView;
    this.llDp = llDp;
    this.llDpView = llDpView;
    this.rlProfilePicView = rlProfilePicView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDisplayPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDisplayPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params for the root; attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.activity_display_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityDisplayPictureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.llDp;
      // findChildViewById is generic, so the declared type of the variable sets the cast. A view
      // of another class under this id throws a ClassCastException on this line instead of
      // breaking to missingId.
      DisplayPictureView llDp = ViewBindings.findChildViewById(rootView, id);
      if (llDp == null) {
        break missingId;
      }

      id = R.id.llDpView;
      CustomLinearLayout llDpView = ViewBindings.findChildViewById(rootView, id);
      if (llDpView == null) {
        break missingId;
      }

      id = R.id.rlProfilePicView;
      RelativeLayout rlProfilePicView = ViewBindings.findChildViewById(rootView, id);
      if (rlProfilePicView == null) {
        break missingId;
      }

      // The root is cast, not looked up: it is the very view whose children were searched, and it
      // must be a LinearLayout.
      return new ActivityDisplayPictureBinding((LinearLayout) rootView, llDp, llDpView, rlProfilePicView);
    }
    // For example, with llDp and llDpView present but no rlProfilePicView, id is
    // R.id.rlProfilePicView when the block is left, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
