/*
 * Wires the two subtitle message TextViews of a DetailSubtitleInfoItemView to its fields, and
 * clears them again on unbind.
 */
package com.calrorix.android.view.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

@SuppressWarnings("ALL")
public class DetailSubtitleInfoItemView$$ViewBinder<T extends com.calrorix.android.view.detail.DetailSubtitleInfoItemView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with the quoted field name if the id is missing from the source
   * layout. castView converts the found view to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subtitlesAvailable, "field 'subtitlesAvailable'");
    target.subtitlesAvailable = finder.castView(view, R.id.subtitlesAvailable, "field 'subtitlesAvailable'");
    view = finder.findRequiredView(source, R.id.subtitlesNotAvailableInLanguage, "field 'subtitlesNotAvailableInLanguage'");
    target.subtitlesNotAvailableInLanguage = finder.castView(view, R.id.subtitlesNotAvailableInLanguage, "field 'subtitlesNotAvailableInLanguage'");
  }

  /**
   * Nulling the fields drops the target's references to the views.
   */
  @Override public void unbind(T target) {
    target.subtitlesAvailable = null;
    target.subtitlesNotAvailableInLanguage = null;
  }
}
