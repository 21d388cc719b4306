/*
 * Holds autoplay settings from JSON, and both fields stay null when their keys are absent.
 */
package com.lanmedor.sdk.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoAutoplay(
    @Expose
    @SerializedName("type")
    var type: Int? = null,

    @Expose
    @SerializedName("auto_play_after")
    var autoPlayAfter: Int? = null
)
