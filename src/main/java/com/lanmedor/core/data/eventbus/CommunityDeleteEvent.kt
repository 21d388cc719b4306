/*
 * Event carrying a community id, an empty string until set.
 */
package com.lanmedor.core.data.eventbus

class CommunityDeleteEvent {
    var communityId: String = ""
}
