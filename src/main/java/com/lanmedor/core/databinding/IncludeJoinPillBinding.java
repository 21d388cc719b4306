/*
 * Binds the include_join_pill layout, a CustomMaterialCardView root holding a
 * CircularProgressIndicator and a CustomTextView. bind looks up progressLoopJoin, then tvJoin, and
 * throws naming the first one missing. IncludeCommLoopFeedBinding builds this binding from its
 * pillJoin view.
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
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class IncludeJoinPillBinding implements ViewBinding {
  @NonNull
  public final CustomMaterialCardView rootView;

  /**
   * Exposed as is; this binding sets no state on it or on tvJoin.
   */
  @NonNull
  public final CircularProgressIndicator progressLoopJoin;

  @NonNull
  public final CustomTextView tvJoin;

  public IncludeJoinPillBinding(@NonNull CustomMaterialCardView rootView,
      @NonNull CircularProgressIndicator progressLoopJoin, @NonNull CustomTextView tvJoin) {
    this.rootView = rootView;
    this.progressLoopJoin = progressLoopJoin;
    this.tvJoin = tvJoin;
  }

  @Override
  @NonNull
  public CustomMaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeJoinPillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeJoinPillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null or addView throws NullPointerException;
    // with false, the view is returned unattached.
    View root = inflater.inflate(R.layout.include_join_pill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeJoinPillBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.progressLoopJoin;
      CircularProgressIndicator progressLoopJoin = ViewBindings.findChildViewById(rootView, id);
      if (progressLoopJoin == null) {
        break missingId;
      }

      id = R.id.tvJoin;
      CustomTextView tvJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvJoin == null) {
        break missingId;
      }

      // Both lookups have passed by this point, so a root that is not a CustomMaterialCardView
      // fails this cast with ClassCastException.
      return new IncludeJoinPillBinding((CustomMaterialCardView) rootView, progressLoopJoin,
          tvJoin);
    }
    // Example: a root without progressLoopJoin leaves id at R.id.progressLoopJoin, so tvJoin is
    // never searched and the message names progressLoopJoin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
