/*
 * Binds the view_theme_pill layout, whose root is a CustomMaterialCardView containing a single
 * CustomTextView. The root is exposed twice, as rootView and as cvMain, because cvMain is the root
 * itself rather than a child. bind casts the root first, then looks up tv and throws with its
 * resource name if it is absent.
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

public final class ViewThemePillBinding implements ViewBinding {
  @NonNull
  public final CustomMaterialCardView rootView;

  /**
   * This holds the same object as rootView; bind fills both from the root view it receives.
   */
  @NonNull
  public final CustomMaterialCardView cvMain;

  @NonNull
  public final CustomTextView tv;

  public ViewThemePillBinding(@NonNull CustomMaterialCardView rootView,
      @NonNull CustomMaterialCardView cvMain, @NonNull CustomTextView tv) {
    this.rootView = rootView;
    this.cvMain = cvMain;
    this.tv = tv;
  }

  @Override
  @NonNull
  public CustomMaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewThemePillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewThemePillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings here, inflation never attaches the root, and addView below does so
    // only on request.
    View root = inflater.inflate(R.layout.view_theme_pill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewThemePillBinding bind(@NonNull View rootView) {
    // The root view itself is taken as cvMain, with no id lookup. A root of another type throws
    // ClassCastException here, before tv is searched.
    CustomMaterialCardView cvMain = (CustomMaterialCardView) rootView;
    int id;
    // Only one id is checked, so a failure here always names tv.
    missingId: {
      id = R.id.tv;
      CustomTextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // rootView and cvMain are given the same object, so changes made through either field affect
      // the same card.
      return new ViewThemePillBinding((CustomMaterialCardView) rootView, cvMain, tv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
