package com.lanmedor.core.core.enums

// All supported Linkout Page Load Types. enums to be used in code for config
enum class LinkDelayType constructor(val value: Int){
    /**
     * Value 1 is CUSTOM, not IMMEDIATELY, because the numbers are explicit rather than
     * ordinal-based.
     */
    CUSTOM(1),
    IMMEDIATELY(2),
    ON_SCREEN(3);

    companion object {
        /**
         * The analytics name of a link-out delay type: "immediately", "on_screen", "custom"; a
         * custom delay is reported with its seconds by the caller. Unknown types give "".
         */
        @JvmStatic
        fun getLinkOutDelayType(type: Int?): String =
            values().firstOrNull { it.value == type }?.name?.lowercase() ?: ""
    }
}
