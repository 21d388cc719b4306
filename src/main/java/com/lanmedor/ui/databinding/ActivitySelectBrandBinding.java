/*
 * Binds the activity_select_brand layout to a LinearLayout root and seven required views held in
 * final fields. The inflate overloads create the tree and call bind. bind resolves the ids in
 * order and either returns the holder or throws a NullPointerException naming the first absent id.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_select_brand. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivitySelectBrandBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomLinearLayout llCancel;

  @NonNull
  public final CustomLinearLayout llClose;

  @NonNull
  public final CustomLinearLayout llNoResult;

  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final RecyclerView rvBrandList;

  @NonNull
  public final CustomEditText searchView;

  @NonNull
  public final CustomTextView tvNoResult;

  /**
   * Argument order must follow field order; the three CustomLinearLayout arguments come first and
   * can be swapped without a compile error.
   */
  public ActivitySelectBrandBinding(@NonNull LinearLayout rootView, @NonNull CustomLinearLayout llCancel, @NonNull CustomLinearLayout llClose, @NonNull CustomLinearLayout llNoResult, @NonNull RelativeLayout rlMain, @NonNull RecyclerView rvBrandList, @NonNull CustomEditText searchView, @NonNull CustomTextView tvNoResult) {
    this.rootView = rootView;
    this.llCancel = llCancel;
    this.llClose = llClose;
    this.llNoResult = llNoResult;
    this.rlMain = rlMain;
    this.rvBrandList = rvBrandList;
    this.searchView = searchView;
    this.tvNoResult = tvNoResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectBrandBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed to false so the result is the layout root that bind expects; attaching, when
    // requested, is done just below.
    View root = inflater.inflate(R.layout.activity_select_brand, parent, false);
    if (attachToParent) {
      // parent must be non-null in this branch, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivitySelectBrandBinding bind(@NonNull View rootView) {
    int id;
    // The first null breaks out here with id set to that view's id, skipping the remaining lookups
    // and the return.
    missingId: {
      id = R.id.llCancel;
      CustomLinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = R.id.llClose;
      CustomLinearLayout llClose = ViewBindings.findChildViewById(rootView, id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.llNoResult;
      CustomLinearLayout llNoResult = ViewBindings.findChildViewById(rootView, id);
      if (llNoResult == null) {
        break missingId;
      }

      id = R.id.rlMain;
      // rlMain must be a RelativeLayout; any other view class under this id throws
      // ClassCastException at the assignment.
      RelativeLayout rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
        break missingId;
      }

      id = R.id.rvBrandList;
      RecyclerView rvBrandList = ViewBindings.findChildViewById(rootView, id);
      if (rvBrandList == null) {
        break missingId;
      }

      id = R.id.searchView;
      CustomEditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tvNoResult;
      CustomTextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      // Only reached after all seven views are found; the root cast requires the layout root to be
      // a LinearLayout.
      return new ActivitySelectBrandBinding((LinearLayout) rootView, llCancel, llClose, llNoResult, rlMain, rvBrandList, searchView, tvNoResult);
    }
    // Uses the last id tried, so a layout lacking both llClose and tvNoResult reports llClose,
    // because llClose is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
