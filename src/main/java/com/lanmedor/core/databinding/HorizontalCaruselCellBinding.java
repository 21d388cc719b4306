/*
 * Binds the horizontal_carusel_cell layout: a ConstraintLayout root holding a CustomCardView and
 * an included subtree that is wrapped in a RowCarousedEmbedBinding. Both inflate overloads go
 * through bind. bind checks cardMain before rlMain and either returns a full binding or throws
 * naming the first absent id.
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

public final class HorizontalCaruselCellBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomCardView cardMain;

  /**
   * Holds a nested binding built from the view with id rlMain, so that layout's views are reached
   * through this object rather than as direct fields.
   */
  @NonNull
  public final RowCarousedEmbedBinding rlMain;

  public HorizontalCaruselCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomCardView cardMain, @NonNull RowCarousedEmbedBinding rlMain) {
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
  public static HorizontalCaruselCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalCaruselCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.horizontal_carusel_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalCaruselCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.cardMain;
      CustomCardView cardMain = ViewBindings.findChildViewById(rootView, id);
      if (cardMain == null) {
        break missingId;
      }

      id = R.id.rlMain;
      // Typed only as View because the included layout is handed whole to
      // RowCarousedEmbedBinding.bind, and that nested bind runs only after this null check passes.
      View rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
        break missingId;
      }
      RowCarousedEmbedBinding binding_rlMain = RowCarousedEmbedBinding.bind(rlMain);

      return new HorizontalCaruselCellBinding((ConstraintLayout) rootView, cardMain,
          binding_rlMain);
    }
    // If cardMain is missing, id still holds R.id.cardMain and rlMain is never searched; the
    // thrown message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
