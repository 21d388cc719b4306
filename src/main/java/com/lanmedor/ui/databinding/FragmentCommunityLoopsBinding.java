/*
 * Wraps the view tree of fragment_community_loops so callers get its ten views as typed fields.
 * The inflate overloads create the tree from the layout resource and pass its root to bind, which
 * can also be used on a tree inflated elsewhere. bind looks up each id in turn and wraps the
 * included shimmer layout in a ShimmerCreateLoopBinding before moving on. It builds the instance
 * only when every id resolves, and the root must be a LinearLayout. An absent id is reported by
 * its resource name in a NullPointerException.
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
import com.lanmedor.core.ui.customview.CustomCardView;
import android.widget.ScrollView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of fragment_community_loops. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class FragmentCommunityLoopsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the included layout's own binding rather than its root View; its inner views come from
   * that binding's fields.
   */
  @NonNull
  public final ShimmerCreateLoopBinding layoutShimmerCreateLoop;

  @NonNull
  public final CustomCardView llNewLoop;

  @NonNull
  public final RelativeLayout rlPrivateCommunityLock;

  @NonNull
  public final RecyclerView rvCommunityLoops;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final LinearLayout layoutNoLoops;

  @NonNull
  public final ScrollView shimmerScroll;

  @NonNull
  public final ShimmerFrameLayout shimmerLoops;

  @NonNull
  public final CustomTextView tvNoLoopTitle;

  @NonNull
  public final CustomTextView tvNoLoopDesc;

  public FragmentCommunityLoopsBinding(@NonNull LinearLayout rootView, @NonNull ShimmerCreateLoopBinding layoutShimmerCreateLoop, @NonNull CustomCardView llNewLoop, @NonNull RelativeLayout rlPrivateCommunityLock, @NonNull RecyclerView rvCommunityLoops, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull LinearLayout layoutNoLoops, @NonNull ScrollView shimmerScroll, @NonNull ShimmerFrameLayout shimmerLoops, @NonNull CustomTextView tvNoLoopTitle, @NonNull CustomTextView tvNoLoopDesc) {
    this.rootView = rootView;
    this.layoutShimmerCreateLoop = layoutShimmerCreateLoop;
    this.llNewLoop = llNewLoop;
    this.rlPrivateCommunityLock = rlPrivateCommunityLock;
    this.rvCommunityLoops = rvCommunityLoops;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.layoutNoLoops = layoutNoLoops;
    this.shimmerScroll = shimmerScroll;
    this.shimmerLoops = shimmerLoops;
    this.tvNoLoopTitle = tvNoLoopTitle;
    this.tvNoLoopDesc = tvNoLoopDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityLoopsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no layout params for the root, so layout_ attributes
    // on the root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityLoopsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params. The explicit addView below does the attaching,
    // and it throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.fragment_community_loops, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static FragmentCommunityLoopsBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves the block with id holding the id that failed. The return inside the block
    // is the only way past it without reaching the throw.
    missingId: {
      id = R.id.layoutShimmerCreateLoop;
      View layoutShimmerCreateLoop = ViewBindings.findChildViewById(rootView, id);
      if (layoutShimmerCreateLoop == null) {
        break missingId;
      }
      // This is bound before llNewLoop is looked up. A view missing inside the shimmer layout is
      // therefore reported by that layout's bind, with the inner id, ahead of any later id here.
      ShimmerCreateLoopBinding binding_layoutShimmerCreateLoop = ShimmerCreateLoopBinding.bind(layoutShimmerCreateLoop);

      id = R.id.llNewLoop;
      CustomCardView llNewLoop = ViewBindings.findChildViewById(rootView, id);
      if (llNewLoop == null) {
        break missingId;
      }

      id = R.id.rlPrivateCommunityLock;
      RelativeLayout rlPrivateCommunityLock = ViewBindings.findChildViewById(rootView, id);
      if (rlPrivateCommunityLock == null) {
        break missingId;
      }

      id = R.id.rvCommunityLoops;
      RecyclerView rvCommunityLoops = ViewBindings.findChildViewById(rootView, id);
      if (rvCommunityLoops == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.layoutNoLoops;
      LinearLayout layoutNoLoops = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoLoops == null) {
        break missingId;
      }

      id = R.id.shimmerScroll;
      ScrollView shimmerScroll = ViewBindings.findChildViewById(rootView, id);
      if (shimmerScroll == null) {
        break missingId;
      }

      id = R.id.shimmerLoops;
      ShimmerFrameLayout shimmerLoops = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLoops == null) {
        break missingId;
      }

      id = R.id.tvNoLoopTitle;
      CustomTextView tvNoLoopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoLoopTitle == null) {
        break missingId;
      }

      id = R.id.tvNoLoopDesc;
      CustomTextView tvNoLoopDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNoLoopDesc == null) {
        break missingId;
      }

      // The cast to LinearLayout comes last, so a root of another type passes every lookup and
      // then fails with ClassCastException.
      return new FragmentCommunityLoopsBinding((LinearLayout) rootView, binding_layoutShimmerCreateLoop, llNewLoop, rlPrivateCommunityLock, rvCommunityLoops, swipeRefreshLayout, layoutNoLoops, shimmerScroll, shimmerLoops, tvNoLoopTitle, tvNoLoopDesc);
    }
    // getResourceName gives package:id/entry, so the message names id/shimmerLoops if that view is
    // gone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
