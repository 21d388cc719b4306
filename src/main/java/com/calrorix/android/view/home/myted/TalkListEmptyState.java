/*
 * Pairs each kind of empty talk list with a raw icon resource and a string resource, and is the
 * type passed to TalkListView.showEmptyState.
 */
package com.calrorix.android.view.home.myted;

import androidx.annotation.RawRes;
import androidx.annotation.StringRes;

import com.calrorix.android.R;

public enum TalkListEmptyState {
  MY_LIST(R.raw.ic_empty_my_list, R.string.talk_list_empty_state_my_list),
  UP_NEXT(R.raw.ic_empty_up_next, R.string.talk_list_empty_state_up_next),
  DOWNLOADS(R.raw.ic_empty_downloads, R.string.talk_list_empty_state_downloads),
  FAVORITES(R.raw.ic_empty_favorites, R.string.talk_list_empty_state_favorites),
  HISTORY(R.raw.ic_empty_recent, R.string.talk_list_empty_state_history),
  /**
   * SEARCH reuses the general no_result_found string rather than a list-specific one.
   */
  SEARCH(R.raw.ic_empty_search, R.string.no_result_found);

  public final int iconRes;
  public final int textRes;

  TalkListEmptyState(@RawRes int iconRes, @StringRes int textRes) {
    this.iconRes = iconRes;
    this.textRes = textRes;
  }

}
