/*
 * Inflates the vertical_carousel_cell layout, or wraps an already inflated one, and keeps typed
 * references to its ConstraintLayout root, its CustomCardView and a nested RowCarousedEmbedBinding
 * for the embedded row. Both inflate overloads end in bind. bind looks up each required id in turn
 * and either builds the binding or throws, naming the first id it could not find.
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

public final class VerticalCarouselCellBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomCardView cardMain;

  /**
   * This holds the binding of the embedded row rather than a plain View, so the row's own children
   * are reached through this object.
   */
  @NonNull
  public final RowCarousedEmbedBinding rlMain;

  public VerticalCarouselCellBinding(@NonNull ConstraintLayout rootView,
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
  public static VerticalCarouselCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalCarouselCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root suitable layout params;
    // attaching happens below, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.vertical_carousel_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalCarouselCellBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this labeled block early. id always holds the last id tried, so
    // the error message below names the first view that is missing.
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
      // The found rlMain view is wrapped in its own binding class so callers get typed fields for
      // the embedded row.
      RowCarousedEmbedBinding binding_rlMain = RowCarousedEmbedBinding.bind(rlMain);

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with ClassCastException.
      return new VerticalCarouselCellBinding((ConstraintLayout) rootView, cardMain, binding_rlMain
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
