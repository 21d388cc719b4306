/*
 * Lists the saved-talk screens, each with the string resource for its toolbar title and the
 * TalkListEmptyState shown when that list is empty.
 */
package com.calrorix.android.view.home.mytalks;

import androidx.annotation.StringRes;

import com.calrorix.android.R;

public enum TalkListType {
    HISTORY(R.string.title_my_talks_history, TalkListEmptyState.HISTORY),
    DOWNLOADS(R.string.title_my_talks_downloads, TalkListEmptyState.DOWNLOADS),
    FAVORITES(R.string.title_my_talks_favorites, TalkListEmptyState.FAVORITES),
    /**
     * Each type uses the empty state of the same name; the QUEUE, UP_NEXT and SEARCH states have
     * no list type here.
     */
    MY_LIST(R.string.my_list_section_title, TalkListEmptyState.MY_LIST);

    public final int toolbarTitleRes;
    public final TalkListEmptyState talkListEmptyState;

    TalkListType(@StringRes int toolbarTitleRes, TalkListEmptyState talkListEmptyState) {
        this.toolbarTitleRes = toolbarTitleRes;
        this.talkListEmptyState = talkListEmptyState;
    }
}
