/*
 * Binds the item_community_category layout: two image views, a category name text view, and
 * llCommunityCategory, which is the root layout itself. inflate parses the layout and hands the
 * root to bind. bind looks up the three children by id in order and throws, naming the first one
 * missing. Otherwise it builds a binding in which llCommunityCategory and rootView are the same
 * object.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

public final class ItemCommunityCategoryBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomImageView ivAddCategory;

  @NonNull
  public final CustomImageView ivAddedCategory;

  /**
   * Same object as rootView. bind sets it from the root rather than finding it by id.
   */
  @NonNull
  public final CustomLinearLayout llCommunityCategory;

  @NonNull
  public final CustomTextView tvCategoryName;

  public ItemCommunityCategoryBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomImageView ivAddCategory, @NonNull CustomImageView ivAddedCategory,
      @NonNull CustomLinearLayout llCommunityCategory, @NonNull CustomTextView tvCategoryName) {
    this.rootView = rootView;
    this.ivAddCategory = ivAddCategory;
    this.ivAddedCategory = ivAddedCategory;
    this.llCommunityCategory = llCommunityCategory;
    this.tvCategoryName = tvCategoryName;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommunityCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommunityCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only supplies layout params, and addView below needs it
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_community_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommunityCategoryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first view not found. Success
    // returns from inside the block.
    missingId: {
      id = R.id.ivAddCategory;
      CustomImageView ivAddCategory = ViewBindings.findChildViewById(rootView, id);
      if (ivAddCategory == null) {
        break missingId;
      }

      id = R.id.ivAddedCategory;
      CustomImageView ivAddedCategory = ViewBindings.findChildViewById(rootView, id);
      if (ivAddedCategory == null) {
        break missingId;
      }

      // The root is cast and reused instead of looked up. This field therefore needs no missing-id
      // check and leaves id unchanged.
      CustomLinearLayout llCommunityCategory = (CustomLinearLayout) rootView;

      id = R.id.tvCategoryName;
      CustomTextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      return new ItemCommunityCategoryBinding((CustomLinearLayout) rootView, ivAddCategory,
          ivAddedCategory, llCommunityCategory, tvCategoryName);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
