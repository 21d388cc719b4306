/*
 * Gson-mapped feed playback settings. The type is stored as a FeedPlayType int value and defaults
 * to LOOP, repeat_video defaults to 0 and swipe_after defaults to 1.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.core.enums.FeedPlayType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeedVideoPlay(
    @field:SerializedName("type")
    @field:Expose
    var type: Int = FeedPlayType.LOOP.value,
    @field:SerializedName("repeat_video")
    @field:Expose
    var repeatVideo: Int = 0,
    @field:SerializedName("swipe_after")
    @field:Expose
    var swipeAfter: Int = 1
)
