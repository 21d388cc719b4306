/*
 * Wraps the fragment_loop_posts view tree so callers reach its six views through typed fields. The
 * inflate overloads create the tree from the layout and pass its root to bind, which may also be
 * called on a tree inflated elsewhere. bind looks up each id in constructor order, with no
 * included layouts. It builds the instance only when all ids are present under a LinearLayout
 * root, and otherwise throws a NullPointerException.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.AutoplayRecyclerView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of fragment_loop_posts. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class FragmentLoopPostsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlNoPosts;

  @NonNull
  public final RelativeLayout rlPrivateLoopLock;

  /**
   * Typed as AutoplayRecyclerView, so the view carrying this id must be that class or a subclass.
   */
  @NonNull
  public final AutoplayRecyclerView rvPosts;

  @NonNull
  public final RecyclerView rvShimmer;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final CustomTextView tvPvtLoopDesc;

  public FragmentLoopPostsBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout rlNoPosts, @NonNull RelativeLayout rlPrivateLoopLock, @NonNull AutoplayRecyclerView rvPosts, @NonNull RecyclerView rvShimmer, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull CustomTextView tvPvtLoopDesc) {
    this.rootView = rootView;
    this.rlNoPosts = rlNoPosts;
    this.rlPrivateLoopLock = rlPrivateLoopLock;
    this.rvPosts = rvPosts;
    this.rvShimmer = rvShimmer;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvPvtLoopDesc = tvPvtLoopDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoopPostsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoopPostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root get layout params sized for
    // that container. Any attaching is done by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_loop_posts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static FragmentLoopPostsBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out leaves id set to the lookup that failed, and the code after the block runs only
    // in that case.
    missingId: {
      id = R.id.rlNoPosts;
      RelativeLayout rlNoPosts = ViewBindings.findChildViewById(rootView, id);
      if (rlNoPosts == null) {
        break missingId;
      }

      id = R.id.rlPrivateLoopLock;
      RelativeLayout rlPrivateLoopLock = ViewBindings.findChildViewById(rootView, id);
      if (rlPrivateLoopLock == null) {
        break missingId;
      }

      id = R.id.rvPosts;
      // The generic lookup result is cast on assignment. A view with this id of a different class
      // therefore throws ClassCastException here rather than being reported as missing.
      AutoplayRecyclerView rvPosts = ViewBindings.findChildViewById(rootView, id);
      if (rvPosts == null) {
        break missingId;
      }

      id = R.id.rvShimmer;
      RecyclerView rvShimmer = ViewBindings.findChildViewById(rootView, id);
      if (rvShimmer == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tvPvtLoopDesc;
      CustomTextView tvPvtLoopDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPvtLoopDesc == null) {
        break missingId;
      }

      return new FragmentLoopPostsBinding((LinearLayout) rootView, rlNoPosts, rlPrivateLoopLock, rvPosts, rvShimmer, swipeRefreshLayout, tvPvtLoopDesc);
    }
    // Maps the numeric id back to its package:id/entry name, e.g. ending in id/rvShimmer when that
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
