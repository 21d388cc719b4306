/*
 * Binds the item_allowed_domain layout: a circular image, a domain text view and a divider under a
 * linear-layout root. A binding comes either from inflate, which parses the layout and calls bind,
 * or from bind on an existing root. bind checks the three children in order and stops at the first
 * one absent, throwing with its resource name.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.ui.customview.CircleImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

public final class ItemAllowedDomainBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CircleImageView ivBrandLogo;

  @NonNull
  public final CustomTextView tvDomainName;

  @NonNull
  public final View viewDivider;

  /**
   * Stores the views unchecked; only bind verifies that each was found.
   */
  public ItemAllowedDomainBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CircleImageView ivBrandLogo, @NonNull CustomTextView tvDomainName,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.ivBrandLogo = ivBrandLogo;
    this.tvDomainName = tvDomainName;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllowedDomainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllowedDomainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind always receives the row's own root. With attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.item_allowed_domain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllowedDomainBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup records its id first, so the code after the block reports exactly which view
    // was absent. With none missing, the return inside the block runs instead.
    missingId: {
      id = R.id.ivBrandLogo;
      CircleImageView ivBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandLogo == null) {
        break missingId;
      }

      id = R.id.tvDomainName;
      CustomTextView tvDomainName = ViewBindings.findChildViewById(rootView, id);
      if (tvDomainName == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new ItemAllowedDomainBinding((CustomLinearLayout) rootView, ivBrandLogo, tvDomainName,
          viewDivider);
    }
    // Resolves the recorded id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
