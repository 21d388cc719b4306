/*
 * Carries feed video autoplay settings for Gson, defaulting to the FeedAutoplayType.ALWAYS value
 * with autoPlayAfter zero.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.core.enums.FeedAutoplayType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoAutoplay(type: Int = FeedAutoplayType.ALWAYS.value, autoPlayAfter: Int = 0) {
    @Expose
    @SerializedName("type")
    var type: Int

    @Expose
    @SerializedName("auto_play_after")
    var autoPlayAfter: Int

    /**
     * Both properties come from the constructor arguments, so a bare construction gets ALWAYS and
     * zero.
     */
    init {
        this.type = type
        this.autoPlayAfter = autoPlayAfter
    }
}
