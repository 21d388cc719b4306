/*
 * Event for a community id with join, request, leave-as-mod and loop-creation flags.
 */
package com.lanmedor.core.data.eventbus

class CommunityJoinUnJoinEvent {
    var communityId = ""
    var isJoin = false
    var isRequest = false
    var isLeaveAsMod = false
    var isLoopCreationAllowed = false
}
