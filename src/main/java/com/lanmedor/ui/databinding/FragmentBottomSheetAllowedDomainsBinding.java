/*
 * Gives typed access to the views of the fragment_bottom_sheet_allowed_domains resource, whose
 * root must be a CustomLinearLayout. inflate builds the tree and bind resolves seven required
 * children by id, in declaration order. The result is one holder of final references. If an id is
 * absent, bind throws with the resource name of the first one missing, and no holder is built.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

public final class FragmentBottomSheetAllowedDomainsBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomEditText etSearch;

  @NonNull
  public final CustomImageView ivClearSearchText;

  @NonNull
  public final CustomImageView ivClose;

  @NonNull
  public final CustomLinearLayout llNoResult;

  @NonNull
  public final RecyclerView rvAllowedDomains;

  @NonNull
  public final CustomTextView tvNoResult;

  /**
   * Typed as plain View, so any view class under R.id.viewDivider satisfies the lookup.
   */
  @NonNull
  public final View viewDivider;

  public FragmentBottomSheetAllowedDomainsBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomEditText etSearch, @NonNull CustomImageView ivClearSearchText,
      @NonNull CustomImageView ivClose, @NonNull CustomLinearLayout llNoResult,
      @NonNull RecyclerView rvAllowedDomains, @NonNull CustomTextView tvNoResult,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivClearSearchText = ivClearSearchText;
    this.ivClose = ivClose;
    this.llNoResult = llNoResult;
    this.rvAllowedDomains = rvAllowedDomains;
    this.tvNoResult = tvNoResult;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetAllowedDomainsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to be resolved against, and
    // the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSheetAllowedDomainsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, not parent, which the cast
    // in bind depends on. Attaching is handled separately when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_allowed_domains, parent, false);
    if (attachToParent) {
      // Passing attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetAllowedDomainsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.etSearch;
      // Each lookup sets id first, so at a break it names the view being sought. A found view of
      // another class throws ClassCastException at this assignment instead.
      CustomEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivClearSearchText;
      CustomImageView ivClearSearchText = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearchText == null) {
        break missingId;
      }

      id = R.id.ivClose;
      CustomImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llNoResult;
      CustomLinearLayout llNoResult = ViewBindings.findChildViewById(rootView, id);
      if (llNoResult == null) {
        break missingId;
      }

      id = R.id.rvAllowedDomains;
      RecyclerView rvAllowedDomains = ViewBindings.findChildViewById(rootView, id);
      if (rvAllowedDomains == null) {
        break missingId;
      }

      id = R.id.tvNoResult;
      CustomTextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a CustomLinearLayout. A root of another type fails
      // here with ClassCastException even though every child lookup succeeded.
      return new FragmentBottomSheetAllowedDomainsBinding((CustomLinearLayout) rootView, etSearch,
          ivClearSearchText, ivClose, llNoResult, rvAllowedDomains, tvNoResult, viewDivider);
    }
    // getResourceName yields the package:type/entry form, so a missing search field gives a
    // message ending in id/etSearch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
