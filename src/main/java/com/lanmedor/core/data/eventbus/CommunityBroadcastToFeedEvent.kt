/*
 * Event carrying a community plus flags for joining, join animation done, joined, requested and
 * two failure kinds. All flags start false, and nothing here keeps them mutually exclusive.
 */
package com.lanmedor.core.data.eventbus

import com.lanmedor.core.data.model.CommunityModel

class CommunityBroadcastToFeedEvent {
    var communityModel: CommunityModel? = null
    var isJoining = false
    var isJoiningAnimComplete = false
    var isJoined = false
    var isRequested = false
    var isFailure = false
    var isGuidelineFailure = false
}
