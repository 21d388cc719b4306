package com.lanmedor.core.core.enums

/** Kind of a remote log entry. */
enum class LogType(val value: String) {
    EVENT("event"),
    API("api"),
}
