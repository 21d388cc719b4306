/*
 * Binds the include_comm_loop_feed layout, a HorizontalScrollView root holding two
 * CustomMaterialCardViews, a DisplayPictureView, a CustomLinearLayout, two CustomTextViews and
 * three included pills. bind checks nine ids in a fixed order and passes the three pill views
 * straight to their own nested binding's bind. As a result, the inner views of the bell and join
 * pills are also checked during this call. Any absent id, at either level, throws before the outer
 * binding is built, and the root cast is the last check.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class IncludeCommLoopFeedBinding implements ViewBinding {
  @NonNull
  public final HorizontalScrollView rootView;

  @NonNull
  public final CustomMaterialCardView cvCommunity;

  @NonNull
  public final CustomMaterialCardView cvLoop;

  @NonNull
  public final DisplayPictureView llCommunityDp;

  @NonNull
  public final CustomLinearLayout llLoopIcon;

  /**
   * Pill fields hold nested bindings, so the bell icon, for example, is reached as
   * pillBell.ivBell.
   */
  @NonNull
  public final IncludeBellPillBinding pillBell;

  @NonNull
  public final IncludeJoinPillBinding pillJoin;

  @NonNull
  public final IncludePostPillBinding pillPost;

  @NonNull
  public final CustomTextView tvCommunityName;

  @NonNull
  public final CustomTextView tvLoopName;

  public IncludeCommLoopFeedBinding(@NonNull HorizontalScrollView rootView,
      @NonNull CustomMaterialCardView cvCommunity, @NonNull CustomMaterialCardView cvLoop,
      @NonNull DisplayPictureView llCommunityDp, @NonNull CustomLinearLayout llLoopIcon,
      @NonNull IncludeBellPillBinding pillBell, @NonNull IncludeJoinPillBinding pillJoin,
      @NonNull IncludePostPillBinding pillPost, @NonNull CustomTextView tvCommunityName,
      @NonNull CustomTextView tvLoopName) {
    this.rootView = rootView;
    this.cvCommunity = cvCommunity;
    this.cvLoop = cvLoop;
    this.llCommunityDp = llCommunityDp;
    this.llLoopIcon = llLoopIcon;
    this.pillBell = pillBell;
    this.pillJoin = pillJoin;
    this.pillPost = pillPost;
    this.tvCommunityName = tvCommunityName;
    this.tvLoopName = tvLoopName;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCommLoopFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCommLoopFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent; otherwise addView throws NullPointerException.
    View root = inflater.inflate(R.layout.include_comm_loop_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCommLoopFeedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.cvCommunity;
      // The search covers the root's children and their subtrees, so these ids may sit at any
      // depth inside the scroll view's single child.
      CustomMaterialCardView cvCommunity = ViewBindings.findChildViewById(rootView, id);
      if (cvCommunity == null) {
        break missingId;
      }

      id = R.id.cvLoop;
      CustomMaterialCardView cvLoop = ViewBindings.findChildViewById(rootView, id);
      if (cvLoop == null) {
        break missingId;
      }

      id = R.id.llCommunityDp;
      DisplayPictureView llCommunityDp = ViewBindings.findChildViewById(rootView, id);
      if (llCommunityDp == null) {
        break missingId;
      }

      id = R.id.llLoopIcon;
      CustomLinearLayout llLoopIcon = ViewBindings.findChildViewById(rootView, id);
      if (llLoopIcon == null) {
        break missingId;
      }

      id = R.id.pillBell;
      View pillBell = ViewBindings.findChildViewById(rootView, id);
      if (pillBell == null) {
        break missingId;
      }
      // IncludeBellPillBinding.bind casts pillBell to CustomMaterialCardView and searches ivBell,
      // lavBell and llMain under it. A gap there throws naming that inner id, and pillJoin is
      // never checked.
      IncludeBellPillBinding binding_pillBell = IncludeBellPillBinding.bind(pillBell);

      id = R.id.pillJoin;
      View pillJoin = ViewBindings.findChildViewById(rootView, id);
      if (pillJoin == null) {
        break missingId;
      }
      // The join pill follows the same pattern: its view must be a CustomMaterialCardView holding
      // progressLoopJoin and tvJoin.
      IncludeJoinPillBinding binding_pillJoin = IncludeJoinPillBinding.bind(pillJoin);

      id = R.id.pillPost;
      View pillPost = ViewBindings.findChildViewById(rootView, id);
      if (pillPost == null) {
        break missingId;
      }
      // tvCommunityName and tvLoopName are searched only if IncludePostPillBinding.bind returns
      // for pillPost.
      IncludePostPillBinding binding_pillPost = IncludePostPillBinding.bind(pillPost);

      id = R.id.tvCommunityName;
      CustomTextView tvCommunityName = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunityName == null) {
        break missingId;
      }

      id = R.id.tvLoopName;
      CustomTextView tvLoopName = ViewBindings.findChildViewById(rootView, id);
      if (tvLoopName == null) {
        break missingId;
      }

      // The HorizontalScrollView cast happens only after all nine lookups and all three nested
      // binds succeed.
      return new IncludeCommLoopFeedBinding((HorizontalScrollView) rootView, cvCommunity, cvLoop,
          llCommunityDp, llLoopIcon, binding_pillBell, binding_pillJoin, binding_pillPost,
          tvCommunityName, tvLoopName);
    }
    // Example: with every view up to pillPost present but tvLoopName absent, id stays at
    // R.id.tvLoopName, giving a message with a name like package:id/tvLoopName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
