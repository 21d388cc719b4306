package com.lanmedor.core.core.enums

/** When an in-feed ad shows: as a full-screen card or once a video has started. */
enum class AdEventType(val value: String) {
    CARD_FULLSCREEN("card_fullscreen"),
    STARTED("started"),
}
