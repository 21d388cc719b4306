/*
 * Callbacks raised by a suggestion pager at the end of a feed, covering item scrolling, join,
 * subscribe and navigation taps, and completion of an API call.
 */
package com.lanmedor.core.core.interfaces;

import com.lanmedor.core.data.model.CommunityModel;

public interface EndOfFeedSuggestionPagerEventListener {
    void onItemScroll();
    void onCommunityJoinClick(CommunityModel community, boolean isNotifyOrigin);
    void onLoopSubscribeClick(boolean isNotifyOrigin);
    void onCreateCommunityClicked();
    void onCustomiseInterestsClicked();
    void onWatchAgainClicked();
    void onGoToFeedClicked();

    void onApiComplete(boolean isLastIndex);
}
