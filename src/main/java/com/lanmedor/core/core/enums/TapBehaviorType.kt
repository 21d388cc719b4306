package com.lanmedor.core.core.enums

import java.util.Locale

/**
 * Codes start at 1, so MUTE_UNMUTE has ordinal 0 but value 1.
 */
enum class TapBehaviorType(val value: Int) {
    MUTE_UNMUTE(1),
    PLAY_PAUSE(2);

    companion object {
        /** The configured tap behaviour (its code) as the events name it: "mute_unmute" / "play_pause". */
        @JvmStatic
        fun getTapBehaviour(value: Int?): String =
            (entries.firstOrNull { it.value == value } ?: MUTE_UNMUTE).name.lowercase(Locale.ROOT)
    }
}
