package com.lanmedor.core.core.enums

import java.util.Locale

// All supported Autoplay Types. enums to be used in code for config
enum class FeedAutoplayType constructor(val value: Int){
    /**
     * The explicit value numbers 1 to 3 stay fixed if the constants are reordered.
     */
    ALWAYS(1),
    NEVER(2),
    CUSTOM(3);

    companion object {
        /** The configured autoplay type (its code) as the events name it: "always" / "never" / "custom"; "" for none. */
        @JvmStatic
        fun getFeedAutoplayType(value: Int?): String =
            entries.firstOrNull { it.value == value }?.name?.lowercase(Locale.ROOT) ?: ""
    }
}
