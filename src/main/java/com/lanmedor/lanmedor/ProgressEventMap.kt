package com.lanmedor.lanmedor

import com.lanmedor.core.data.model.MessageModel

/**
 * Event parameters for video progress logging on the feed screen.
 */
class ProgressEventMap(
    latency: Long,
    messageModel: MessageModel,
    videoLength: Long
) : HashMap<String, Any>() {
    init {
        // Fixed keys for the progress event. screen is always "Feed".
        put("latency", latency)
        put("video_id", messageModel.messageId)
        put("video_length", videoLength)
        put("video_url", messageModel.mediaUrl)
        put("screen", "Feed")
    }
}
