/*
 * Wires the row, image and title fields of a BaseCollapsedItemView to views found by id in the
 * source, and sets them back to null on unbind.
 */
package com.calrorix.android.view.search.items;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RemoteImageView;

public class BaseCollapsedItemView$$ViewBinder<T extends BaseCollapsedItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found, and the quoted string names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.row, "field 'row'");
    // The row field is a plain View, so no castView type check is needed here.
    target.row = (View) view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (RemoteImageView) finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.row = null;
    target.image = null;
    target.title = null;
  }
}
