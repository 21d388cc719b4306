/*
 * Pairs each empty-list situation with a raw-resource icon and a string resource, for display when
 * a list has nothing to show.
 */
package com.calrorix.android.view.home.mytalks;

import com.calrorix.android.R;

/**
 * This encapsulates the icon and text resources required to show an empty state
 */
public enum TalkListEmptyState {
    MY_LIST(R.raw.ic_empty_my_list, R.string.talk_list_empty_state_my_list),
    UP_NEXT(R.raw.ic_empty_up_next, R.string.talk_list_empty_state_up_next),
    /**
     * QUEUE reuses UP_NEXT's icon and text, so changing either resource changes both states.
     */
    QUEUE(R.raw.ic_empty_up_next, R.string.talk_list_empty_state_up_next),
    DOWNLOADS(R.raw.ic_empty_downloads, R.string.talk_list_empty_state_downloads),
    FAVORITES(R.raw.ic_empty_favorites, R.string.talk_list_empty_state_favorites),
    HISTORY(R.raw.ic_empty_recent, R.string.talk_list_empty_state_history),
    /**
     * SEARCH takes its text from no_result_found rather than a talk_list_empty_state string.
     */
    SEARCH(R.raw.ic_empty_search, R.string.no_result_found);

    /**
     * iconRes is an R.raw id, not an R.drawable one.
     */
    public final int iconRes;
    public final int textRes;

    TalkListEmptyState(int iconRes, int textRes) {
        this.iconRes = iconRes;
        this.textRes = textRes;
    }
}
