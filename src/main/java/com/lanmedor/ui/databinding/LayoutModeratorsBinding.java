/*
 * Inflates or wraps the layout_moderators layout and exposes its root LinearLayout with three
 * views: a CustomImageView, a RecyclerView and a ShimmerFrameLayout from the shimmer library.
 * inflate leads into bind, bind looks the three views up by id in field order, and the constructor
 * stores them without checks.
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
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.ui.R;

/**
 * Holds the views of layout_moderators. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class LayoutModeratorsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final ShimmerFrameLayout shimmerCommunityModerators;

  public LayoutModeratorsBinding(@NonNull LinearLayout rootView, @NonNull CustomImageView ivBack, @NonNull RecyclerView rvMembers, @NonNull ShimmerFrameLayout shimmerCommunityModerators) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rvMembers = rvMembers;
    this.shimmerCommunityModerators = shimmerCommunityModerators;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutModeratorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutModeratorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root LayoutParams from parent while
    // bind still receives the root view; the addView below does the attaching.
    View root = inflater.inflate(R.layout.layout_moderators, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static LayoutModeratorsBinding bind(@NonNull View rootView) {
    // The labelled block is left by break on the first lookup that returns null and falls through
    // to the throw; a full match returns from inside the block.
    int id;
    missingId: {
      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvMembers;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.shimmerCommunityModerators;
      ShimmerFrameLayout shimmerCommunityModerators = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCommunityModerators == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException here
      // instead of the missing-view exception.
      return new LayoutModeratorsBinding((LinearLayout) rootView, ivBack, rvMembers, shimmerCommunityModerators);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
