/*
 * Binds the subheader row: bind finds the required detailSubheaderTextView and casts it into
 * subheaderTextView, failing with that field name if the id is absent; unbind sets the field back
 * to null.
 */
package com.calrorix.android.view.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class DetailSubheaderItemView$$ViewBinder<T extends DetailSubheaderItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detailSubheaderTextView, "field 'subheaderTextView'");
    target.subheaderTextView = finder.castView(view, R.id.detailSubheaderTextView, "field 'subheaderTextView'");
  }

  @Override public void unbind(T target) {
    target.subheaderTextView = null;
  }
}
