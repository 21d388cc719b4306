package com.lanmedor.lanmedor

/** The "Report Issue With Video" event's properties: which feed item was reported, from where. */
class ReportIssueEventMap(feedFragment: FeedFragment) : HashMap<String, Any>() {
    init {
        val item = feedFragment.feedItems?.getOrNull(feedFragment.feedScrollView?.currentItem ?: -1)
        put("content_id", item?.convId ?: "")
        put("content_category", "video")
        put("event_record_screen", "feed")
        put("event_target_screen", "none")
    }
}
