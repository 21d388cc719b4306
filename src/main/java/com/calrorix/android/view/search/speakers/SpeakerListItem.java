/*
 * Row model for one speaker in the indexed list, holding the speaker, the click listener and the
 * section-label state that list code sets through the FeaturedItem setters.
 */
package com.calrorix.android.view.search.speakers;

import com.calrorix.android.model.FeaturedItem;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.section.Indexable;

import java.util.Locale;

public class SpeakerListItem implements FeaturedItem {

  private Speaker speaker;
  private SpeakersPresenter.SpeakersClickListener clickListener;
  private boolean showLabel;
  private Indexable indexable;

  public SpeakerListItem(Speaker speaker, SpeakersPresenter.SpeakersClickListener clickListener) {
    this.speaker = speaker;
    this.clickListener = clickListener;
  }

  public Speaker getSpeaker() {
    return speaker;
  }

  public SpeakersPresenter.SpeakersClickListener getClickListener() {
    return clickListener;
  }

  @Override public void setShowLabel(boolean showLabel) {
    this.showLabel = showLabel;
  }

  @Override public boolean showLabel() {
    return showLabel;
  }

  /**
   * Without an assigned Indexable, the index is the first character of the speaker's own index
   * text, upper-cased in the device locale, so "smith" gives "S"; an assigned Indexable overrides
   * it. Empty index text makes substring throw.
   */
  @Override public String indexFrom() {
    return indexable == null ? speaker.indexFrom().substring(0, 1).toUpperCase(Locale.getDefault()) :
        indexable.indexFrom();
  }

  @Override public void setIndexable(Indexable indexable) {
    this.indexable = indexable;
  }

  /**
   * The fallback branch of indexFrom never yields null, so a row counts as featured only when an
   * Indexable set through setIndexable returns null.
   */
  @Override public boolean isFeatured() {
    return indexFrom() == null;
  }
}
