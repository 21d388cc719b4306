package com.lanmedor.lanmedor

import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.data.eventbus.CommunityDeleteEvent
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent
import com.lanmedor.core.data.eventbus.EditPostEvent

/** How the swipe feed follows changes made on other screens (posted on the EventBus). */
object FeedUiHelper {

    /** A community was deleted: its posts leave the feed. */
    @JvmStatic
    fun onCommunityDeleted(fragment: FeedFragment, event: CommunityDeleteEvent) {
        val items = fragment.feedItems ?: return
        if (items.removeAll { it.getCommunity()?.communityId == event.communityId }) {
            fragment.feedAdapter?.notifyDataSetChanged()
        }
    }

    /** The user joined or left a community: its posts show the new membership. */
    @JvmStatic
    fun onCommunityJoinUnJoin2(event: CommunityJoinUnJoinEvent, fragment: FeedFragment) {
        val items = fragment.feedItems ?: return
        var changed = false
        for (item in items) {
            val community = item.getCommunity() ?: continue
            if (community.communityId != event.communityId) continue
            community.loggedInUserRole = if (event.isJoin) CommunityMemberRole.MEMBER.value else CommunityMemberRole.NONE.value
            changed = true
        }
        if (changed) fragment.feedAdapter?.notifyDataSetChanged()
    }

    /** A post was edited: the feed redraws it from its (updated) model. */
    @JvmStatic
    fun onEditPostEvent2(event: EditPostEvent, fragment: FeedFragment) {
        if (event.messageJsonObj == null) return
        fragment.feedAdapter?.notifyDataSetChanged()
    }
}
