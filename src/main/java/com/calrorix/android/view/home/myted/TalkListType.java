/*
 * Defines the four kinds of saved-item list screen, each pairing a string resource for its toolbar
 * title with the empty-state value shown when that list has no entries.
 */
package com.calrorix.android.view.home.myted;

import androidx.annotation.StringRes;

import com.calrorix.android.R;

public enum TalkListType {

    HISTORY(R.string.title_my_talks_history, TalkListEmptyState.HISTORY), DOWNLOADS(R.string.title_my_talks_downloads, TalkListEmptyState.DOWNLOADS), FAVORITES(R.string.title_my_talks_favorites, TalkListEmptyState.FAVORITES), MY_LIST(R.string.my_list_section_title, TalkListEmptyState.MY_LIST);

    /**
     * String resource id that the screen reads as its toolbar title.
     */
    @StringRes public final int toolbarTitleRes;
    public final TalkListEmptyState talkListEmptyState;

    TalkListType(@StringRes int toolbarTitleRes, TalkListEmptyState talkListEmptyState) {
        this.toolbarTitleRes = toolbarTitleRes;
        this.talkListEmptyState = talkListEmptyState;
    }
}
