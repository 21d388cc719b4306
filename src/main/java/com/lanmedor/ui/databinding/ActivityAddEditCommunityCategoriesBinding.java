/*
 * Inflates the activity_add_edit_community_categories layout and gathers eight of its descendant
 * views, found by id, into one holder object. Control runs from either inflate overload into bind,
 * which finds each view and hands them all to the constructor. Calling bind directly skips
 * inflation and works on a view tree built elsewhere. The holder keeps no state beyond its final
 * fields, and getRoot hands back the top-level LinearLayout that callers put on screen.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_add_edit_community_categories. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityAddEditCommunityCategoriesBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which the ViewBinding interface requires; it is the
   * inflated layout's top view itself, not a child looked up by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomEditText etSearchText;

  @NonNull
  public final CustomImageView ivClearSearchText;

  @NonNull
  public final RecyclerView rvAddCategories;

  @NonNull
  public final RecyclerView rvAddedCategories;

  @NonNull
  public final ShimmerFrameLayout shimmerCommunityCategories;

  @NonNull
  public final CustomTextView tvCancel;

  @NonNull
  public final CustomTextView tvCategoryHeader;

  @NonNull
  public final CustomMaterialCardView tvDone;

  /**
   * Public, but normally reached through bind, which guarantees every argument is non-null; the
   * constructor itself checks nothing and stores the references as given.
   */
  public ActivityAddEditCommunityCategoriesBinding(@NonNull LinearLayout rootView, @NonNull CustomEditText etSearchText, @NonNull CustomImageView ivClearSearchText, @NonNull RecyclerView rvAddCategories, @NonNull RecyclerView rvAddedCategories, @NonNull ShimmerFrameLayout shimmerCommunityCategories, @NonNull CustomTextView tvCancel, @NonNull CustomTextView tvCategoryHeader, @NonNull CustomMaterialCardView tvDone) {
    this.rootView = rootView;
    this.etSearchText = etSearchText;
    this.ivClearSearchText = ivClearSearchText;
    this.rvAddCategories = rvAddCategories;
    this.rvAddedCategories = rvAddedCategories;
    this.shimmerCommunityCategories = shimmerCommunityCategories;
    this.tvCancel = tvCancel;
    this.tvCategoryHeader = tvCategoryHeader;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no layout params from a container and is not attached; the caller
   * must add getRoot to a view tree itself.
   */
  @NonNull
  public static ActivityAddEditCommunityCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddEditCommunityCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that inflate returns the layout's own top view instead of parent, which
    // is the view bind expects; parent still supplies layout params, and the addView below does
    // the attaching.
    View root = inflater.inflate(R.layout.activity_add_edit_community_categories, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityAddEditCommunityCategoriesBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the id whose
    // lookup failed.
    int id;
    // Each break leaves this block early and skips the return, landing on the exception below;
    // only a pass where every lookup succeeds reaches the constructor.
    missingId: {
      id = R.id.etSearchText;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when none has this id; the generic result is cast to the declared type, so a view of
      // another class at this id throws ClassCastException instead.
      CustomEditText etSearchText = ViewBindings.findChildViewById(rootView, id);
      if (etSearchText == null) {
        break missingId;
      }

      id = R.id.ivClearSearchText;
      CustomImageView ivClearSearchText = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearchText == null) {
        break missingId;
      }

      id = R.id.rvAddCategories;
      RecyclerView rvAddCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvAddCategories == null) {
        break missingId;
      }

      id = R.id.rvAddedCategories;
      RecyclerView rvAddedCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvAddedCategories == null) {
        break missingId;
      }

      id = R.id.shimmerCommunityCategories;
      ShimmerFrameLayout shimmerCommunityCategories = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCommunityCategories == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      CustomTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCategoryHeader;
      CustomTextView tvCategoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryHeader == null) {
        break missingId;
      }

      id = R.id.tvDone;
      CustomMaterialCardView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      // The cast assumes the layout's top-level view is a LinearLayout; any other root throws
      // ClassCastException here, after all lookups have succeeded.
      return new ActivityAddEditCommunityCategoriesBinding((LinearLayout) rootView, etSearchText, ivClearSearchText, rvAddCategories, rvAddedCategories, shimmerCommunityCategories, tvCancel, tvCategoryHeader, tvDone);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the id as written in the layout rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
