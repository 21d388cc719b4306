/*
 * Gives typed access to the fragment_feed_pager layout, whose root is a RelativeLayout holding a
 * collapse card, a top bar, a tab strip and a ViewPager2. inflate creates the layout and passes
 * its root to bind, which looks up the four views by id and throws on the first absent one,
 * otherwise building this holder of final references.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomBgRelativeLayout;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.ThemedTabLayout;

public final class FragmentFeedPagerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomCardView cvCollapse;

  @NonNull
  public final CustomBgRelativeLayout rlTop;

  @NonNull
  public final ThemedTabLayout tabs;

  @NonNull
  public final ViewPager2 vp;

  public FragmentFeedPagerBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomCardView cvCollapse, @NonNull CustomBgRelativeLayout rlTop,
      @NonNull ThemedTabLayout tabs, @NonNull ViewPager2 vp) {
    this.rootView = rootView;
    this.cvCollapse = cvCollapse;
    this.rlTop = rlTop;
    this.tabs = tabs;
    this.vp = vp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not the parent, is returned; attaching
    // happens below and needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.fragment_feed_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedPagerBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // id is overwritten before each search, so with several views absent the first in the order
    // cvCollapse, rlTop, tabs, vp is the one reported.
    missingId: {
      id = R.id.cvCollapse;
      CustomCardView cvCollapse = ViewBindings.findChildViewById(rootView, id);
      if (cvCollapse == null) {
        break missingId;
      }

      id = R.id.rlTop;
      CustomBgRelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.tabs;
      ThemedTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager2 vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all four
      // lookups have succeeded.
      return new FragmentFeedPagerBinding((RelativeLayout) rootView, cvCollapse, rlTop, tabs, vp);
    }
    // The message carries the full resource name, for example "com.lanmedor.core:id/vp".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
