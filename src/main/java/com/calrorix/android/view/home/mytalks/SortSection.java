/*
 * Fixed set of sortable content sections, each tied through textRes to the string resource ID of
 * its display label.
 */
package com.calrorix.android.view.home.mytalks;

import androidx.annotation.StringRes;

import com.calrorix.android.R;

public enum SortSection {
  TALKS(R.string.talks_section),
  PLAYLISTS(R.string.playlists),
  PODCAST(R.string.podcasts),
  TED_RADIO_HOUR(R.string.ted_radio_hour),
  SURPRISE_ME(R.string.inspire_me);

  public int textRes;

  SortSection(@StringRes int textRes) {
    this.textRes = textRes;
  }
}
