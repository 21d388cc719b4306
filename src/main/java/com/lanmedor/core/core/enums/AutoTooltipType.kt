package com.lanmedor.core.core.enums

// Enum for Auto Tooltip type
enum class AutoTooltipType {
    /**
     * This enum has no value field, so reordering the constants changes their ordinals.
     */
    AUTO_CREATE_COMMUNITY,
    AUTO_CREATE_LOOP,
    AUTO_CREATE_VIDEO
}
