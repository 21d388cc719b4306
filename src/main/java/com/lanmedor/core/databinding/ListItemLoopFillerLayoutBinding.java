/*
 * Holds typed references to the views of list_item_loop_filler_layout: the FrameLayout root and
 * its ShimmerFrameLayout child. Both inflate overloads end in bind, which looks the child up once
 * and throws if it is absent, so a built instance always has every field set.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.R;
import android.widget.FrameLayout;
import com.facebook.shimmer.ShimmerFrameLayout;

/** Binding for list_item_loop_filler_layout (written in the generated form). */
public final class ListItemLoopFillerLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShimmerFrameLayout shimmerLoopFiller;

  private ListItemLoopFillerLayoutBinding(@NonNull FrameLayout rootView, @NonNull ShimmerFrameLayout shimmerLoopFiller) {
    this.rootView = rootView;
    this.shimmerLoopFiller = shimmerLoopFiller;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLoopFillerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLoopFillerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so this returns the layout's own root rather than parent;
    // parent only supplies layout params, and attachToParent true needs a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.list_item_loop_filler_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLoopFillerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // When the lookup returns null, the break leaves this block with id still set, and the code
    // below turns it into a resource name ending in "id/shimmerLoopFiller" for the exception.
    missingId: {
      id = R.id.shimmerLoopFiller;
      ShimmerFrameLayout shimmerLoopFiller = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLoopFiller == null) {
        break missingId;
      }

      return new ListItemLoopFillerLayoutBinding((FrameLayout) rootView, shimmerLoopFiller);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
