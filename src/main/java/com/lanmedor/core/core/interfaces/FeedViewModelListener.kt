package com.lanmedor.core.core.interfaces

import com.lanmedor.core.data.model.ExploreViewModel

/**
 * Told by FeedViewModel how a feed request (a menu tab or a community's videos) ended.
 */
interface FeedViewModelListener {
    /** The request succeeded but brought no items. */
    fun onEmptyFeedData(isNewDiscover: Boolean, isLoopCreationAllowed: Boolean?)

    /** Items kept from an earlier request are handed over without a new call. */
    fun onFeedCacheDataLoaded(discoverVOArrayList: ArrayList<ExploreViewModel<*>>?)

    /** The request failed; code is the server's error text or code ("429" when throttled). */
    fun onFeedDataFailure(code: String?, isSearch: Boolean)

    /** A page of items arrived; isEndOfCommunityFeed is set when the server has no more. */
    fun onFeedDataLoaded(discoverVOArrayList: ArrayList<ExploreViewModel<*>>?, isNewDiscover: Boolean, isEndOfCommunityFeed: Boolean)
}
