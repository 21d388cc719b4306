package com.lanmedor.core.core.enums

/** Link-out preview card orientation. */
enum class LinkoutOrientationType(val value: String) {
    PORTRAIT("portrait"),
    LANDSCAPE("landscape"),
}
