/*
 * Connects EventsListItemView's four view fields to views inside a row and clears them on unbind.
 * Every lookup is required, so a row layout lacking any of these ids fails at bind. row stays a
 * plain View, while the others are cast to their field types.
 */
package com.calrorix.android.view.search.events;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class EventsListItemView$$ViewBinder<T extends EventsListItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.label, "field 'label'");
    target.label = finder.castView(view, R.id.label, "field 'label'");
    view = finder.findRequiredView(source, R.id.row, "field 'row'");
    target.row = view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.label = null;
    target.row = null;
    target.image = null;
  }
}
