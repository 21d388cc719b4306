package com.lanmedor.core.core.enums

/** Playback quartiles reported for in-stream ads. */
enum class AdRudderQuartileType(val value: String) {
    FIRST("first_quartile"),
    MIDPOINT("midpoint"),
    THIRD("third_quartile"),
    COMPLETE("complete"),
}
