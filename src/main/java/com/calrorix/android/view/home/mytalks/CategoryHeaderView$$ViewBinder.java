/*
 * ButterKnife binder that looks up the header text view in a CategoryHeaderView's layout and
 * assigns it to the field, then clears it again on unbind.
 */
package com.calrorix.android.view.home.mytalks;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class CategoryHeaderView$$ViewBinder<T extends CategoryHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the layout has no view with
    // this id. castView then converts the view to the field's TextView type.
    view = finder.findRequiredView(source, R.id.sortHeaderTextView, "field 'sortHeaderTextView'");
    target.sortHeaderTextView = finder.castView(view, R.id.sortHeaderTextView, "field 'sortHeaderTextView'");
  }

  @Override public void unbind(T target) {
    // Clearing the field releases the reference to the view after unbinding.
    target.sortHeaderTextView = null;
  }
}
