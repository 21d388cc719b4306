package com.lanmedor.core.common

import com.lanmedor.core.data.model.CommunityModel

/**
 * The feed selector's host: switchFeed gets the community when the target feed is one (else null).
 */
interface FeedOptionsListener {
    /**
     * Called when the feed selector needs to be shown or hidden.
     */
    fun manageFeedSelectorVisibility(isVisible: Boolean)

    /**
     * Called when the feed is switched.
     */
    fun switchFeed(targetFeed: Int, communityModel: CommunityModel?)

    /**
     * Called when the feed type text needs to be updated.
     */
    fun setFeedTypeText(text: String)

    fun launchCBWalkthrough()
}
