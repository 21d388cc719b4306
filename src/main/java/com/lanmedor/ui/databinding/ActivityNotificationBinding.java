/*
 * Binds the activity_notification layout. inflate builds the view tree, and bind resolves by id
 * the back and custom icons, the empty-state layout, the swipe-refresh wrapper and layout, the
 * notification list, the shimmer placeholder and the header text, then holds them with the root.
 * bind checks each id in turn and throws on the first one absent, so an instance made through bind
 * has all eight children plus the root. The constructor does no lookup of its own, so direct
 * callers must pass real views.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class ActivityNotificationBinding implements ViewBinding {
  /**
   * Top view of the layout; getRoot returns it, and bind fills it by casting the view it was
   * given.
   */
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomImageView ivCustomIcon;

  @NonNull
  public final CustomLinearLayout llNoNotifications;

  @NonNull
  public final RelativeLayout rlSwipeRefreshWrapper;

  @NonNull
  public final RecyclerView rvNotifications;

  @NonNull
  public final ShimmerFrameLayout shimmerNotifications;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final CustomTextView tvNotificationHeader;

  /**
   * Arguments come in field order, which is also the order bind resolves them in. Several share a
   * type (ivBack and ivCustomIcon are both CustomImageView), so swapping two of them here or in
   * bind still compiles and silently mixes up the fields.
   */
  public ActivityNotificationBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomImageView ivBack, @NonNull CustomImageView ivCustomIcon,
      @NonNull CustomLinearLayout llNoNotifications,
      @NonNull RelativeLayout rlSwipeRefreshWrapper, @NonNull RecyclerView rvNotifications,
      @NonNull ShimmerFrameLayout shimmerNotifications,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull CustomTextView tvNotificationHeader) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivCustomIcon = ivCustomIcon;
    this.llNoNotifications = llNoNotifications;
    this.rlSwipeRefreshWrapper = rlSwipeRefreshWrapper;
    this.rvNotifications = rvNotifications;
    this.shimmerNotifications = shimmerNotifications;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvNotificationHeader = tvNotificationHeader;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root gets no container
   * layout params.
   */
  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to LayoutInflater so it returns the inflated root instead of parent, which bind
   * needs. It then adds the root itself only when attachToParent is true, and in that case parent
   * must not be null.
   */
  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child is required, so the method either returns a complete binding or throws. For
   * example, with ivBack present but ivCustomIcon absent, the block is left while id holds
   * R.id.ivCustomIcon, and none of the later views are looked up.
   */
  @NonNull
  public static ActivityNotificationBinding bind(@NonNull View rootView) {
    // On a missing view, leave the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.ivBack;
      // findChildViewById searches below rootView and returns its result as the declared type. A
      // child that has this id but a different class therefore throws ClassCastException on
      // assignment rather than being treated as missing.
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCustomIcon;
      CustomImageView ivCustomIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomIcon == null) {
        break missingId;
      }

      id = R.id.llNoNotifications;
      CustomLinearLayout llNoNotifications = ViewBindings.findChildViewById(rootView, id);
      if (llNoNotifications == null) {
        break missingId;
      }

      id = R.id.rlSwipeRefreshWrapper;
      RelativeLayout rlSwipeRefreshWrapper = ViewBindings.findChildViewById(rootView, id);
      if (rlSwipeRefreshWrapper == null) {
        break missingId;
      }

      id = R.id.rvNotifications;
      RecyclerView rvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (rvNotifications == null) {
        break missingId;
      }

      id = R.id.shimmerNotifications;
      ShimmerFrameLayout shimmerNotifications = ViewBindings.findChildViewById(rootView, id);
      if (shimmerNotifications == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tvNotificationHeader;
      CustomTextView tvNotificationHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationHeader == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CustomLinearLayout; any other root throws
      // ClassCastException here after all lookups succeed.
      return new ActivityNotificationBinding((CustomLinearLayout) rootView, ivBack, ivCustomIcon,
          llNoNotifications, rlSwipeRefreshWrapper, rvNotifications, shimmerNotifications,
          swipeRefreshLayout, tvNotificationHeader);
    }
    // Only a break reaches this point. The resource name has the form package:id/entry, and an id
    // the resources do not know would make getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
