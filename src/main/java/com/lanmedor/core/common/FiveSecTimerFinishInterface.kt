package com.lanmedor.core.common

/** Told when an autoplay countdown (VideoAutoPlayManagerResetTimer1) runs out. */
interface FiveSecTimerFinishInterface {
    fun onTimerFinish()
}
