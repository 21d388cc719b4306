/*
 * Holds two Gson-mapped counts, loop and loop_videos, each 2 unless the JSON supplies a value.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PinLimitModel(
    @SerializedName("loop")
    @Expose
    var loop: Int = 2,

    @SerializedName("loop_videos")
    @Expose
    var loopVideos : Int = 2
)
