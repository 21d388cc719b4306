/*
 * Binds the detailTitle view to DetailTitleItemView.titleTextView, failing with that field's name
 * if the id is absent. It nulls the field on unbind so the target no longer holds the view.
 */
package com.calrorix.android.view.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

@SuppressWarnings("ALL")
public class DetailTitleItemView$$ViewBinder<T extends com.calrorix.android.view.detail.DetailTitleItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detailTitle, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.detailTitle, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
  }
}
