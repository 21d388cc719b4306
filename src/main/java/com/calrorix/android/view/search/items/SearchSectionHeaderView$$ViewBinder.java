/*
 * Binds the title view of the source to titleTextView, failing if the view is missing or is not a
 * TextView, and clears the field on unbind.
 */
package com.calrorix.android.view.search.items;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class SearchSectionHeaderView$$ViewBinder<T extends SearchSectionHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
    target.titleTextView = (TextView) finder.castView(view, R.id.title, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
  }
}
