package com.lanmedor.core.core.enums

/** Ad formats a preset's adTypes name in their type field. */
enum class ADType(val value: String) {
    NATIVE_AD("native"),
    DISPLAY_AD("display"),
}
