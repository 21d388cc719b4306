package com.lanmedor.core.ui.customview.embed

/**
 * Property names of the engagement events the embed views log (brand, conversation, embed, feed position ...);
 * snake_case like the other event properties of the SDK (brand_id, feed_size, video_position).
 */
object EngagementAttributeKeys {
    const val BRAND_ID = "brand_id"
    const val UISID = "uisid"
    const val CID = "cid"
    const val EID = "eid"
    const val EN = "en"
    const val NAME = "name"
    const val TIME = "time"
    const val CONTENT_URL = "content_url"
    const val VIDEO_POSITION = "video_position"
    const val DISTRIBUTION_GROUP_ID = "distribution_group_id"
    const val DISTRIBUTION_GROUP_NAME = "distribution_group_name"
    const val FEED_SIZE = "feed_size"
    const val ORDER_IN_FEED = "order_in_feed"
}
