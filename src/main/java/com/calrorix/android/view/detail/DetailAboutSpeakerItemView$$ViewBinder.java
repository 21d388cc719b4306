/*
 * Implements ButterKnife.ViewBinder for DetailAboutSpeakerItemView. bind looks up the four speaker
 * views by resource id in the source and assigns them to the target's fields. unbind clears those
 * same fields. Each lookup uses findRequiredView, so every id must be present in the bound layout.
 */
package com.calrorix.android.view.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class DetailAboutSpeakerItemView$$ViewBinder<T extends DetailAboutSpeakerItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.aboutSpeakerNameTextView, "field 'aboutSpeakerNameTextView'");
    // castView turns the found View into the field's declared type, here a TextView.
    target.aboutSpeakerNameTextView = finder.castView(view, R.id.aboutSpeakerNameTextView, "field 'aboutSpeakerNameTextView'");
    view = finder.findRequiredView(source, R.id.aboutSpeakerOccupation, "field 'aboutSpeakerOccupationTextView'");
    target.aboutSpeakerOccupationTextView = finder.castView(view, R.id.aboutSpeakerOccupation, "field 'aboutSpeakerOccupationTextView'");
    view = finder.findRequiredView(source, R.id.aboutSpeakerDescription, "field 'aboutSpeakerDescriptionTextView'");
    target.aboutSpeakerDescriptionTextView = finder.castView(view, R.id.aboutSpeakerDescription, "field 'aboutSpeakerDescriptionTextView'");
    view = finder.findRequiredView(source, R.id.aboutSpeakerImageView, "field 'aboutSpeakerImageView'");
    target.aboutSpeakerImageView = finder.castView(view, R.id.aboutSpeakerImageView, "field 'aboutSpeakerImageView'");
  }

  /**
   * Sets the same four fields back to null, so the target keeps no view references after it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.aboutSpeakerNameTextView = null;
    target.aboutSpeakerOccupationTextView = null;
    target.aboutSpeakerDescriptionTextView = null;
    target.aboutSpeakerImageView = null;
  }
}
