/*
 * Gives typed access to the views of the communities-by-category layout. Either inflate overload
 * creates the view tree and hands its root to bind. Bind looks up four child views by id and stops
 * at the first one that is absent. If all four are found, it passes them with the root to the
 * constructor, and the resulting object holds nothing but these final references.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_communities_by_category. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityCommunitiesByCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final RecyclerView rvCommunities;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayoutCommunities;

  @NonNull
  public final CustomTextView tvCategoryName;

  public ActivityCommunitiesByCategoryBinding(@NonNull LinearLayout rootView, @NonNull CustomImageView ivBack, @NonNull RecyclerView rvCommunities, @NonNull SwipeRefreshLayout swipeRefreshLayoutCommunities, @NonNull CustomTextView tvCategoryName) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rvCommunities = rvCommunities;
    this.swipeRefreshLayoutCommunities = swipeRefreshLayoutCommunities;
    this.tvCategoryName = tvCategoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommunitiesByCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container supplies layout params for the root and the
    // returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommunitiesByCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, inflate would return the parent rather than
    // the new root, and bind would search the wrong view. The parent only lends its layout params,
    // and attaching is done by addView below.
    View root = inflater.inflate(R.layout.activity_communities_by_category, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null, or this call
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityCommunitiesByCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBack;
      // findChildViewById returns null when no child of rootView has this id. The break then
      // leaves the block with id still holding the id of this lookup.
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvCommunities;
      RecyclerView rvCommunities = ViewBindings.findChildViewById(rootView, id);
      if (rvCommunities == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayoutCommunities;
      SwipeRefreshLayout swipeRefreshLayoutCommunities = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayoutCommunities == null) {
        break missingId;
      }

      id = R.id.tvCategoryName;
      CustomTextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new ActivityCommunitiesByCategoryBinding((LinearLayout) rootView, ivBack, rvCommunities, swipeRefreshLayoutCommunities, tvCategoryName);
    }
    // Reached only through a break. For example, if ivBack is found but rvCommunities is not, id
    // is R.id.rvCommunities, the message names that entry, and the last two ids are never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
