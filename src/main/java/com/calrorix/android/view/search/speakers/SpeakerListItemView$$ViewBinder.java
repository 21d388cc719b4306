/*
 * Connects the fields of SpeakerListItemView to child views found in a source view by resource id,
 * and clears them again on unbind.
 */
package com.calrorix.android.view.search.speakers;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class SpeakerListItemView$$ViewBinder<T extends com.calrorix.android.view.search.speakers.SpeakerListItemView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView call fails when the id is absent from the source, naming the quoted
    // field in its message; row keeps the plain View type, while the other four are cast to their
    // field types through castView.
    view = finder.findRequiredView(source, R.id.row, "field 'row'");
    target.row = view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.label, "field 'label'");
    target.label = finder.castView(view, R.id.label, "field 'label'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every reference drops the holder's grip on the view tree, so the fields stay null
    // until bind runs again.
    target.row = null;
    target.name = null;
    target.description = null;
    target.label = null;
    target.image = null;
  }
}
