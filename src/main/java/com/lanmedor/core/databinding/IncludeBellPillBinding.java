/*
 * Binds the include_bell_pill layout, whose root is a CustomMaterialCardView holding a
 * CustomImageView, a LottieAnimationView and a LinearLayout. bind looks these up in the order
 * ivBell, lavBell, llMain and stops at the first one not found. Other bindings reach it by passing
 * an included view to bind, so the same root-type and id rules hold there too.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;

public final class IncludeBellPillBinding implements ViewBinding {
  @NonNull
  public final CustomMaterialCardView rootView;

  @NonNull
  public final CustomImageView ivBell;

  @NonNull
  public final LottieAnimationView lavBell;

  @NonNull
  public final LinearLayout llMain;

  public IncludeBellPillBinding(@NonNull CustomMaterialCardView rootView,
      @NonNull CustomImageView ivBell, @NonNull LottieAnimationView lavBell,
      @NonNull LinearLayout llMain) {
    this.rootView = rootView;
    this.ivBell = ivBell;
    this.lavBell = lavBell;
    this.llMain = llMain;
  }

  @Override
  @NonNull
  public CustomMaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBellPillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBellPillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_bell_pill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBellPillBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.ivBell;
      // If a view with this id exists but is not a CustomImageView, the generic result fails with
      // ClassCastException on assignment rather than with the missing-view error.
      CustomImageView ivBell = ViewBindings.findChildViewById(rootView, id);
      if (ivBell == null) {
        break missingId;
      }

      id = R.id.lavBell;
      LottieAnimationView lavBell = ViewBindings.findChildViewById(rootView, id);
      if (lavBell == null) {
        break missingId;
      }

      id = R.id.llMain;
      LinearLayout llMain = ViewBindings.findChildViewById(rootView, id);
      if (llMain == null) {
        break missingId;
      }

      // When called from IncludeCommLoopFeedBinding, rootView is the pillBell view, so that view
      // must be a CustomMaterialCardView or this cast throws.
      return new IncludeBellPillBinding((CustomMaterialCardView) rootView, ivBell, lavBell, llMain);
    }
    // Example: with ivBell found and lavBell absent, id stays at R.id.lavBell and llMain is not
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
