/*
 * Gson fills these playback settings by writing fields directly. The private setters keep other
 * code from assigning them, and autoAdvancePlayback stays 0 when its key is absent.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MediaPlay:Serializable {
    @Expose
    @SerializedName("enable_autoplay")
    var enableAutoplay: Boolean? = null
        private set

    @Expose
    @SerializedName("enable_loop_video")
    var enableLoopVideo: Boolean? = null
        private set

    @Expose
    @SerializedName("auto_advance_playback")
    var autoAdvancePlayback: Int = 0
        private set
}
