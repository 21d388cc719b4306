/*
 * Generated ButterKnife binder that wires the description text view of
 * DetailPlaylistGuestDescriptionItemView to its layout view by resource id, and clears that field
 * again on unbind.
 */
package com.calrorix.android.view.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class DetailPlaylistGuestDescriptionItemView$$ViewBinder<T extends com.calrorix.android.view.detail.DetailPlaylistGuestDescriptionItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id instead of returning null, and the field description
    // string is used to name the field in that failure.
    view = finder.findRequiredView(source, R.id.detailPlaylistGuestDescription, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, R.id.detailPlaylistGuestDescription, "field 'descriptionTextView'");
  }

  /**
   * Nulling the field drops the view reference, so setDescription must not be called after unbind.
   */
  @Override public void unbind(T target) {
    target.descriptionTextView = null;
  }
}
