package com.lanmedor.lanmedor

/** The profile-completion prompt (shown between feed items) closed: the feed plays on. */
class ProfileCompletionCallback(private val feedFragment: FeedFragment) : () -> Unit {
    override fun invoke() {
        if (feedFragment.isAdded) feedFragment.playCurrentVideo()
    }
}
