/*
 * Inflates or wraps the shimmer_create_loop layout and exposes its root LinearLayout and a single
 * ShimmerFrameLayout from the shimmer library. Both inflate overloads end in bind, which requires
 * that one view and a LinearLayout root before building the holder.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lanmedor.ui.R;

/**
 * Holds the views of shimmer_create_loop. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ShimmerCreateLoopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShimmerFrameLayout shimmerLayoutCreateLoopMain;

  public ShimmerCreateLoopBinding(@NonNull LinearLayout rootView, @NonNull ShimmerFrameLayout shimmerLayoutCreateLoopMain) {
    this.rootView = rootView;
    this.shimmerLayoutCreateLoopMain = shimmerLayoutCreateLoopMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerCreateLoopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerCreateLoopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false; when attachToParent is true the root is added to parent by
    // addView after inflation, so a null parent with true fails there.
    View root = inflater.inflate(R.layout.shimmer_create_loop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ShimmerCreateLoopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With one required view the labelled block has one exit; a missing view leaves id at this
      // value for the exception below.
      id = R.id.shimmerLayoutCreateLoopMain;
      ShimmerFrameLayout shimmerLayoutCreateLoopMain = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutCreateLoopMain == null) {
        break missingId;
      }

      return new ShimmerCreateLoopBinding((LinearLayout) rootView, shimmerLayoutCreateLoopMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
