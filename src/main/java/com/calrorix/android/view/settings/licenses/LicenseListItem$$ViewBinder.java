/*
 * Binds a list row's clickable row layout and name text from the given source onto a
 * LicenseListItem, and clears both on unbind; it has no base binder to call first.
 */
package com.calrorix.android.view.settings.licenses;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class LicenseListItem$$ViewBinder<T extends LicenseListItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.row, "field 'row'");
    target.row = finder.castView(view, R.id.row, "field 'row'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
  }

  @Override public void unbind(T target) {

    target.row = null;
    target.name = null;
  }
}
