package com.lanmedor.core.core.enums

/**
 * Codes start at 1, so MUTE_UNMUTE has ordinal 0 but value 1.
 */
enum class TapBehaviorType(val value: Int) {
    MUTE_UNMUTE(1),
    PLAY_PAUSE(2),
}
