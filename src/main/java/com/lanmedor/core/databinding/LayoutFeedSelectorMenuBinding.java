/*
 * Binds the layout_feed_selector_menu layout to typed fields for its root and eight descendants.
 * inflate builds the tree and hands the root to bind. bind casts the root, then looks up each
 * child by ID and throws on the first one that is absent. Because the constructor is reached only
 * after every lookup succeeds, each field is non-null and belongs to one tree.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class LayoutFeedSelectorMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * clMain is the root view itself, not a separate child, so it and rootView always refer to the
   * same object.
   */
  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final CustomCardView cvFeedOptions;

  @NonNull
  public final CustomLinearLayout llCreateBrand;

  @NonNull
  public final CustomLinearLayout llCreateCommunity;

  @NonNull
  public final CustomLinearLayout llJoinAsCb;

  @NonNull
  public final RecyclerView rvFeedMenu;

  @NonNull
  public final CustomTextView tvCreateCommunity;

  @NonNull
  public final CustomTextView tvJoinAsCb;

  /**
   * viewMenuEnd is typed as plain View, so any kind of view carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View viewMenuEnd;

  public LayoutFeedSelectorMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMain, @NonNull CustomCardView cvFeedOptions,
      @NonNull CustomLinearLayout llCreateBrand, @NonNull CustomLinearLayout llCreateCommunity,
      @NonNull CustomLinearLayout llJoinAsCb, @NonNull RecyclerView rvFeedMenu,
      @NonNull CustomTextView tvCreateCommunity, @NonNull CustomTextView tvJoinAsCb,
      @NonNull View viewMenuEnd) {
    this.rootView = rootView;
    this.clMain = clMain;
    this.cvFeedOptions = cvFeedOptions;
    this.llCreateBrand = llCreateBrand;
    this.llCreateCommunity = llCreateCommunity;
    this.llJoinAsCb = llJoinAsCb;
    this.rvFeedMenu = rvFeedMenu;
    this.tvCreateCommunity = tvCreateCommunity;
    this.tvJoinAsCb = tvJoinAsCb;
    this.viewMenuEnd = viewMenuEnd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedSelectorMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent LayoutParams. The caller must add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedSelectorMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. parent only provides LayoutParams, and attaching happens through
    // the addView below.
    View root = inflater.inflate(R.layout.layout_feed_selector_menu, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedSelectorMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type fails with
      // ClassCastException before any child ID is checked.
      ConstraintLayout clMain = (ConstraintLayout) rootView;

      // id is updated before each lookup so that, after a break, it holds the failing ID. With
      // several children missing, only the first in this order is reported.
      id = R.id.cvFeedOptions;
      CustomCardView cvFeedOptions = ViewBindings.findChildViewById(rootView, id);
      if (cvFeedOptions == null) {
        break missingId;
      }

      id = R.id.llCreateBrand;
      CustomLinearLayout llCreateBrand = ViewBindings.findChildViewById(rootView, id);
      if (llCreateBrand == null) {
        break missingId;
      }

      id = R.id.llCreateCommunity;
      CustomLinearLayout llCreateCommunity = ViewBindings.findChildViewById(rootView, id);
      if (llCreateCommunity == null) {
        break missingId;
      }

      id = R.id.llJoinAsCb;
      CustomLinearLayout llJoinAsCb = ViewBindings.findChildViewById(rootView, id);
      if (llJoinAsCb == null) {
        break missingId;
      }

      id = R.id.rvFeedMenu;
      RecyclerView rvFeedMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvFeedMenu == null) {
        break missingId;
      }

      id = R.id.tvCreateCommunity;
      CustomTextView tvCreateCommunity = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateCommunity == null) {
        break missingId;
      }

      id = R.id.tvJoinAsCb;
      CustomTextView tvJoinAsCb = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinAsCb == null) {
        break missingId;
      }

      id = R.id.viewMenuEnd;
      View viewMenuEnd = ViewBindings.findChildViewById(rootView, id);
      if (viewMenuEnd == null) {
        break missingId;
      }

      // rootView is passed twice, once as rootView and once as clMain.
      return new LayoutFeedSelectorMenuBinding((ConstraintLayout) rootView, clMain, cvFeedOptions,
          llCreateBrand, llCreateCommunity, llJoinAsCb, rvFeedMenu, tvCreateCommunity, tvJoinAsCb,
          viewMenuEnd);
    }
    // The numeric ID is turned into its resource name so the NullPointerException message
    // identifies which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
