/*
 * Connects the fields of HomeTalksFragment to the views in an inflated layout and clears them
 * again. bind looks up each id in source through the finder, casting to the field's type where the
 * field is not a plain View. unbind nulls the same nine fields; HomeTalksFragment triggers it from
 * onDestroyView through ButterKnife.unbind.
 */
package com.calrorix.android.view.home.talks;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class HomeTalksFragment$$ViewBinder<T extends HomeTalksFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an exception naming the field when an id is absent from source, so
   * every listed id must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recyclerHolder, "field 'recyclerHolder'");
    target.recyclerHolder = finder.castView(view, R.id.recyclerHolder, "field 'recyclerHolder'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = view;
    view = finder.findRequiredView(source, R.id.talksListRoot, "field 'talksListRoot'");
    target.talksListRoot = view;
    view = finder.findRequiredView(source, R.id.tabLayoutParent, "field 'tabLayoutParent'");
    target.tabLayoutParent = view;
    // The id headerCells is bound to the field tabLayout, so renaming either side requires
    // changing both the id and the description string.
    view = finder.findRequiredView(source, R.id.headerCells, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.headerCells, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.tipLine, "field 'tipLineView'");
    target.tipLineView = finder.castView(view, R.id.tipLine, "field 'tipLineView'");
    view = finder.findRequiredView(source, R.id.tabLayoutShadow, "field 'tabLayoutShadow'");
    target.tabLayoutShadow = view;
  }

  /**
   * Nulling every bound field keeps the fragment from holding views of a destroyed layout, and any
   * later use of them throws.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.recyclerHolder = null;
    target.swipeRefreshLayout = null;
    target.loading = null;
    target.talksListRoot = null;
    target.tabLayoutParent = null;
    target.tabLayout = null;
    target.tipLineView = null;
    target.tabLayoutShadow = null;
  }
}
