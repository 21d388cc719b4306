/*
 * Describes a video action by type and ids; ids default to empty strings, not null.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.core.enums.VideoActionType

data class VideoActionModel(
    var type: VideoActionType? = null,
    var videoId: String = "",
    var embedId: String = "",
    var uniqueId: String = ""
)
