/*
 * Gives typed access to the fifteen named child views of the retry_custom_menu layout plus its
 * root. The inflate overloads build the view tree and hand it to bind. bind looks each child up by
 * id, stops at the first one absent, and otherwise passes them all to the constructor. The object
 * only holds these final references, each tied to the one tree it was bound from, so a new tree
 * needs a new bind call.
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
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class RetryCustomMenuBinding implements ViewBinding {
  /**
   * Same object that bind received, narrowed to CustomLinearLayout; getRoot returns it.
   */
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomImageView ivBlock;

  @NonNull
  public final CustomImageView ivCopy;

  @NonNull
  public final CustomImageView ivDelete;

  @NonNull
  public final CustomImageView ivRetry;

  @NonNull
  public final CustomLinearLayout llBlockUser;

  @NonNull
  public final CustomLinearLayout llCopy;

  @NonNull
  public final CustomLinearLayout llDelete;

  @NonNull
  public final CustomLinearLayout llDivider;

  @NonNull
  public final CustomLinearLayout llDividerBlock;

  @NonNull
  public final CustomLinearLayout llDividerCopy;

  @NonNull
  public final CustomLinearLayout llRetry;

  @NonNull
  public final CustomTextView tvBlock;

  @NonNull
  public final CustomTextView tvCopy;

  @NonNull
  public final CustomTextView tvDelete;

  @NonNull
  public final CustomTextView tvRetry;

  /**
   * Stores the views as given with no checks; only bind ensures they all come from one tree.
   */
  public RetryCustomMenuBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomImageView ivBlock, @NonNull CustomImageView ivCopy,
      @NonNull CustomImageView ivDelete, @NonNull CustomImageView ivRetry,
      @NonNull CustomLinearLayout llBlockUser, @NonNull CustomLinearLayout llCopy,
      @NonNull CustomLinearLayout llDelete, @NonNull CustomLinearLayout llDivider,
      @NonNull CustomLinearLayout llDividerBlock, @NonNull CustomLinearLayout llDividerCopy,
      @NonNull CustomLinearLayout llRetry, @NonNull CustomTextView tvBlock,
      @NonNull CustomTextView tvCopy, @NonNull CustomTextView tvDelete,
      @NonNull CustomTextView tvRetry) {
    this.rootView = rootView;
    this.ivBlock = ivBlock;
    this.ivCopy = ivCopy;
    this.ivDelete = ivDelete;
    this.ivRetry = ivRetry;
    this.llBlockUser = llBlockUser;
    this.llCopy = llCopy;
    this.llDelete = llDelete;
    this.llDivider = llDivider;
    this.llDividerBlock = llDividerBlock;
    this.llDividerCopy = llDividerCopy;
    this.llRetry = llRetry;
    this.tvBlock = tvBlock;
    this.tvCopy = tvCopy;
    this.tvDelete = tvDelete;
    this.tvRetry = tvRetry;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has no container to derive layout params from, so the root's
   * layout attributes in the XML are not applied.
   */
  @NonNull
  public static RetryCustomMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RetryCustomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater builds layout params that suit it. Attaching is
    // always off in this call and done below, so root is the inflated layout, never the parent.
    View root = inflater.inflate(R.layout.retry_custom_menu, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding comes after attaching, so if a view is missing the exception is thrown with root
    // already added to parent.
    return bind(root);
  }

  /**
   * findChildViewById searches below rootView, not rootView itself, and its result is cast to the
   * declared type. A view with the right id but another class therefore fails with
   * ClassCastException.
   */
  @NonNull
  public static RetryCustomMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // Lookup order decides which id is reported: if both ivCopy and tvRetry are absent, the
      // block breaks at ivCopy and the message names only that one.
      id = R.id.ivBlock;
      CustomImageView ivBlock = ViewBindings.findChildViewById(rootView, id);
      if (ivBlock == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      CustomImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      CustomImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivRetry;
      CustomImageView ivRetry = ViewBindings.findChildViewById(rootView, id);
      if (ivRetry == null) {
        break missingId;
      }

      id = R.id.llBlockUser;
      CustomLinearLayout llBlockUser = ViewBindings.findChildViewById(rootView, id);
      if (llBlockUser == null) {
        break missingId;
      }

      id = R.id.llCopy;
      CustomLinearLayout llCopy = ViewBindings.findChildViewById(rootView, id);
      if (llCopy == null) {
        break missingId;
      }

      id = R.id.llDelete;
      CustomLinearLayout llDelete = ViewBindings.findChildViewById(rootView, id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.llDivider;
      CustomLinearLayout llDivider = ViewBindings.findChildViewById(rootView, id);
      if (llDivider == null) {
        break missingId;
      }

      id = R.id.llDividerBlock;
      CustomLinearLayout llDividerBlock = ViewBindings.findChildViewById(rootView, id);
      if (llDividerBlock == null) {
        break missingId;
      }

      id = R.id.llDividerCopy;
      CustomLinearLayout llDividerCopy = ViewBindings.findChildViewById(rootView, id);
      if (llDividerCopy == null) {
        break missingId;
      }

      id = R.id.llRetry;
      CustomLinearLayout llRetry = ViewBindings.findChildViewById(rootView, id);
      if (llRetry == null) {
        break missingId;
      }

      id = R.id.tvBlock;
      CustomTextView tvBlock = ViewBindings.findChildViewById(rootView, id);
      if (tvBlock == null) {
        break missingId;
      }

      id = R.id.tvCopy;
      CustomTextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      CustomTextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      CustomTextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; a root that is not a CustomLinearLayout
      // fails at this cast.
      return new RetryCustomMenuBinding((CustomLinearLayout) rootView, ivBlock, ivCopy, ivDelete,
          ivRetry, llBlockUser, llCopy, llDelete, llDivider, llDividerBlock, llDividerCopy, llRetry,
          tvBlock, tvCopy, tvDelete, tvRetry);
    }
    // Only a break reaches here, so id holds the first id not found; getResourceName gives its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
