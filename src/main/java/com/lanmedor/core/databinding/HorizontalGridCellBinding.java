/*
 * Binds the horizontal_grid_cell layout, a ConstraintLayout root with a CustomCardView and an
 * included subtree wrapped in a RowGridEmbedBinding. It follows the same steps as the carousel
 * cell binding and differs only in layout resource and nested binding type. bind checks cardMain,
 * then rlMain, and throws naming the first absent id.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomCardView;

public final class HorizontalGridCellBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomCardView cardMain;

  /**
   * A nested binding over the view with id rlMain, not that view itself.
   */
  @NonNull
  public final RowGridEmbedBinding rlMain;

  public HorizontalGridCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomCardView cardMain, @NonNull RowGridEmbedBinding rlMain) {
    this.rootView = rootView;
    this.cardMain = cardMain;
    this.rlMain = rlMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalGridCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalGridCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.horizontal_grid_cell, parent, false);
    // When attaching, parent must be non-null. The view is added only after inflation has applied
    // the parent's layout params, and bind then runs on the attached view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalGridCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.cardMain;
      CustomCardView cardMain = ViewBindings.findChildViewById(rootView, id);
      if (cardMain == null) {
        break missingId;
      }

      id = R.id.rlMain;
      View rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
        break missingId;
      }
      RowGridEmbedBinding binding_rlMain = RowGridEmbedBinding.bind(rlMain);

      // The cast needs the root to be a ConstraintLayout; any other type fails here with
      // ClassCastException once both lookups have passed.
      return new HorizontalGridCellBinding((ConstraintLayout) rootView, cardMain, binding_rlMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
