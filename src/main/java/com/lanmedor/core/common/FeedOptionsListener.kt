package com.lanmedor.core.common

import com.lanmedor.core.data.model.CommunityModel

/**
 * All parameters are non-null, so switchFeed cannot be called without a CommunityModel.
 */
interface FeedOptionsListener {
    /**
     * Called when the feed selector needs to be shown or hidden.
     */
    fun manageFeedSelectorVisibility(isVisible: Boolean)

    /**
     * Called when the feed is switched.
     */
    fun switchFeed(targetFeed: Int, communityModel: CommunityModel)

    /**
     * Called when the feed type text needs to be updated.
     */
    fun setFeedTypeText(text: String)

    fun launchCBWalkthrough()
}
