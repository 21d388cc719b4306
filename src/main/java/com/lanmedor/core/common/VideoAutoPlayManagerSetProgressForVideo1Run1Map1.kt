/*
 * Builds the property map for a video event. latency and video_length are always put, while
 * video_id and video_url are added only when the message and that field are non-null, so readers
 * must handle missing keys.
 */
package com.lanmedor.core.common

import com.lanmedor.core.data.model.AutoplayModel

class VideoAutoPlayManagerSetProgressForVideo1Run1Map1(
    latency: Long,
    autoplayModel: AutoplayModel,
    videoLength: Long
) : HashMap<String, Any>() {
    init {
        put("latency", latency)
        VideoAutoPlayManager.getMessage(autoplayModel.video)?.messageId?.let { put("video_id", it) }
        put("video_length", videoLength)
        VideoAutoPlayManager.getMessage(autoplayModel.video)?.mediaUrl?.let { put("video_url", it) }
    }
}

/** The "Video Started" event's properties (VideoProgressTask's name for them). */
typealias VideoStartedEventParams = VideoAutoPlayManagerSetProgressForVideo1Run1Map1
