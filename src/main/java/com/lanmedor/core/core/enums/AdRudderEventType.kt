package com.lanmedor.core.core.enums

/** The ad kinds and actions the analytics events name. */
enum class AdRudderEventType(val value: String) {
    IN_FEED("in_feed"),
    IN_STREAM("in_stream"),
    REDIRECTION("redirection"),
    CLICKED("clicked"),
}
