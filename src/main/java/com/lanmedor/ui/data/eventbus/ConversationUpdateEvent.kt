package com.lanmedor.ui.data.eventbus

/** A community's loops changed (isRT: a loop was created or updated) and its lists should reload. */
class ConversationUpdateEvent(val communityId: String?, val isRT: Boolean) {
    constructor(isRT: Boolean) : this(null, isRT)
}
