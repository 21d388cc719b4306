/*
 * Gives typed access to the fragment_search_pager views: a LinearLayout root holding a
 * WrapContentHeightViewPager and a CustomTabLayout. Both inflate methods end in bind, and bind can
 * also be called on a root that is already inflated. It resolves the two children by id and hands
 * them to the constructor, or throws a NullPointerException naming the first id it could not find.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.ui.R;
import com.lanmedor.ui.common.WrapContentHeightViewPager;
import com.lanmedor.ui.ui.customview.CustomTabLayout;

/**
 * Holds the views of fragment_search_pager. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class FragmentSearchPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WrapContentHeightViewPager searchTabPager;

  @NonNull
  public final CustomTabLayout tabLayout;

  public FragmentSearchPagerBinding(@NonNull LinearLayout rootView, @NonNull WrapContentHeightViewPager searchTabPager, @NonNull CustomTabLayout tabLayout) {
    this.rootView = rootView;
    this.searchTabPager = searchTabPager;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because LayoutInflater would otherwise return the parent instead
    // of the new root. The parent still supplies layout params, and addView then attaches the
    // root, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static FragmentSearchPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.searchTabPager;
      WrapContentHeightViewPager searchTabPager = ViewBindings.findChildViewById(rootView, id);
      if (searchTabPager == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      CustomTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout.
      return new FragmentSearchPagerBinding((LinearLayout) rootView, searchTabPager, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
