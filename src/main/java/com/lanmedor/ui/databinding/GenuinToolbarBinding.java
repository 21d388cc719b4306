/*
 * Pairs the genuin_toolbar root LinearLayout with its CircleImageView and RelativeLayout children.
 * inflate loads the layout and calls bind. bind finds both children by id and builds the holder,
 * or throws naming the first one missing.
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
import com.lanmedor.core.ui.customview.CircleImageView;
import com.lanmedor.ui.R;

/**
 * Holds the views of genuin_toolbar. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class GenuinToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivBrandLogo;

  @NonNull
  public final RelativeLayout rlToolBar;

  public GenuinToolbarBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView ivBrandLogo, @NonNull RelativeLayout rlToolBar) {
    this.rootView = rootView;
    this.ivBrandLogo = ivBrandLogo;
    this.rlToolBar = rlToolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenuinToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenuinToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the toolbar root rather than parent. Attaching
    // happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.genuin_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static GenuinToolbarBinding bind(@NonNull View rootView) {
    int id;
    // If ivBrandLogo is missing, the block is left with id equal to R.id.ivBrandLogo and rlToolBar
    // is not searched. If only rlToolBar is missing, id is R.id.rlToolBar at the throw.
    missingId: {
      id = R.id.ivBrandLogo;
      CircleImageView ivBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandLogo == null) {
        break missingId;
      }

      id = R.id.rlToolBar;
      RelativeLayout rlToolBar = ViewBindings.findChildViewById(rootView, id);
      if (rlToolBar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new GenuinToolbarBinding((LinearLayout) rootView, ivBrandLogo, rlToolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
