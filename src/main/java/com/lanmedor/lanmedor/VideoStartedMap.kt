package com.lanmedor.lanmedor

import com.lanmedor.core.data.model.MessageModel

/** The "Video Started" event's properties: the video, how long it took to start (ms), and its length (s). */
class VideoStartedMap(timeIntervalMillis: Long, message: MessageModel, videoDuration: Long) : HashMap<String, Any>() {
    init {
        put("content_id", message.messageId ?: "")
        put("content_category", "video")
        put("latency", timeIntervalMillis.coerceAtLeast(0L))
        put("video_length", videoDuration)
        put("event_record_screen", "feed")
        put("event_target_screen", "none")
    }
}
