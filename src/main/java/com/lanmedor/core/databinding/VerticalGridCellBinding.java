/*
 * Builds a typed holder for the vertical_grid_cell layout: a ConstraintLayout root, a
 * CustomCardView and the embedded row wrapped as a RowGridEmbedBinding. Calls flow from inflate to
 * bind. bind checks cardMain first and then rlMain, and returns the holder only when both are
 * found under the root.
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

public final class VerticalGridCellBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomCardView cardMain;

  /**
   * The embedded row is exposed through its own binding class, so its children are reached as
   * fields of this object rather than by id.
   */
  @NonNull
  public final RowGridEmbedBinding rlMain;

  public VerticalGridCellBinding(@NonNull ConstraintLayout rootView,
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
  public static VerticalGridCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalGridCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView below instead of by the inflater. Passing the parent
    // still lets the root's layout params be resolved against it.
    View root = inflater.inflate(R.layout.vertical_grid_cell, parent, false);
    // With true here, parent must not be null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalGridCellBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and reaches the throw; id then holds whichever
    // of the two ids came back null.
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
      // RowGridEmbedBinding.bind is given the rlMain view itself, so the nested binding is rooted
      // at that view.
      RowGridEmbedBinding binding_rlMain = RowGridEmbedBinding.bind(rlMain);

      return new VerticalGridCellBinding((ConstraintLayout) rootView, cardMain, binding_rlMain);
    }
    // getResourceName turns the numeric id into its readable resource name, so the exception text
    // shows which layout entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
