/*
 * Binds CategoryHeaderView's sortHeaderTextView by looking up the required view by resource id and
 * casting it, and nulls that field again on unbind.
 */
package com.calrorix.android.view.home.myted;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class CategoryHeaderView$$ViewBinder<T extends CategoryHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.sortHeaderTextView = finder.castView(finder.findRequiredView(source, R.id.sortHeaderTextView, "field 'sortHeaderTextView'"), R.id.sortHeaderTextView, "field 'sortHeaderTextView'");
  }

  @Override public void unbind(T target) {
    target.sortHeaderTextView = null;
  }
}
