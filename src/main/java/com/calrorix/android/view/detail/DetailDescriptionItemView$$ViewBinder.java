/*
 * Finds the description TextView by id and assigns it to the view's field, throwing if the view is
 * missing or has the wrong type; unbind clears it.
 */
package com.calrorix.android.view.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class DetailDescriptionItemView$$ViewBinder<T extends DetailDescriptionItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.detailDescriptionTextView, "field 'descriptionTextView'");
    target.descriptionTextView = (TextView) finder.castView(view, R.id.detailDescriptionTextView, "field 'descriptionTextView'");
  }

  @Override public void unbind(T target) {
    target.descriptionTextView = null;
  }
}
