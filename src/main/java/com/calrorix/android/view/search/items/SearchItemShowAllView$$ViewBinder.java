/*
 * Binds the show_all_btn view of the source to showAllBtn, failing if the view is missing or is
 * not a TextView, and nulls the field on unbind.
 */
package com.calrorix.android.view.search.items;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class SearchItemShowAllView$$ViewBinder<T extends SearchItemShowAllView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.show_all_btn, "field 'showAllBtn'");
    target.showAllBtn = (TextView) finder.castView(view, R.id.show_all_btn, "field 'showAllBtn'");
  }

  @Override public void unbind(T target) {
    target.showAllBtn = null;
  }
}
