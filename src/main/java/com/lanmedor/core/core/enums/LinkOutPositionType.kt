package com.lanmedor.core.core.enums

/** Where link-out previews sit on a video. */
enum class LinkOutPositionType(val value: String) {
    TOP("top"),
    BOTTOM("bottom"),
}
