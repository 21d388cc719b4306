/*
 * Builds the parameter map for the Video Started event from the latency, the message, the video
 * length and the fragment's screen fields.
 */
package com.lanmedor.core.ui.fragment

import com.lanmedor.core.data.model.MessageModel

class VideoEventMap(
    latency: Long,
    loopsModel: MessageModel,
    videoLength: Long,
    fragment: FeedEmbedFragment
) : HashMap<String, Any?>() {
    init {
        this["latency"] = latency
        // The id keys and the URL key are added only when non-null, so they may be absent from the
        // event; the target screen is always none.
        if (loopsModel.messageId != null) {
            this["video_id"] = loopsModel.messageId
            this["content_id"] = loopsModel.messageId
        }
        this["video_length"] = videoLength

        if (loopsModel.mediaUrl != null)
            this["video_url"] = loopsModel.mediaUrl
        this["embed_id"] = fragment.embedId
        this["event_record_screen"] = fragment.eventRecordScreen
        this["event_target_screen"] = "none"
    }
}
