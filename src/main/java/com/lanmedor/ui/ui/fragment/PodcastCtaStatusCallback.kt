package com.lanmedor.ui.ui.fragment

import kotlin.jvm.internal.Ref

/** A podcast's follow state after the CTA tap: the event to log (followed now, or unfollowed). */
class PodcastCtaStatusCallback(private val eventType: Ref.ObjectRef<String>) : (Boolean) -> Unit {
    override fun invoke(isFollowing: Boolean) {
        eventType.element = if (isFollowing) "Follow CTA Clicked" else "Unfollow CTA Clicked"
    }
}
