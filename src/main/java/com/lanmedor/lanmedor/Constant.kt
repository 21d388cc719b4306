package com.lanmedor.lanmedor

/** Names the swipe feed (FeedFragment) shares with the pages it opens. */
object Constant {
    /** Preferences file of the link-outs' last-seen times (by link-out id). */
    const val PREF_SEEN_LINKOUTS = "pref_seen_linkouts"

    /** Tag of the feed's debug log lines; empty: no such lines. */
    const val DEBUG_TAG = ""

    /** Request code of the in-app browser opened from a link-out. */
    const val START_WEBVIEW_ACTIVITY_REQUEST = 4201
}
