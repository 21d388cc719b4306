/*
 * Binds the image, name and row fields of a SearchItemRecommended to views found by id in the
 * source, and nulls them on unbind.
 */
package com.calrorix.android.view.search.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class SearchItemRecommended$$ViewBinder<T extends SearchItemRecommended> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) finder.castView(view, R.id.image, "field 'image'");
    // The name field is looked up by R.id.text, not by an id matching its name; the string only
    // labels the field in the error when the view is missing.
    view = finder.findRequiredView(source, R.id.text, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.text, "field 'name'");
    view = finder.findRequiredView(source, R.id.row, "field 'row'");
    target.row = (LinearLayout) finder.castView(view, R.id.row, "field 'row'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.name = null;
    target.row = null;
  }
}
