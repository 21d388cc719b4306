package com.lanmedor.core.core.enums

/** Which creative aspect ratios an ad slot accepts (the preset's aspectRatioConfig). */
enum class AdAspectRatioType(val value: String) {
    ALLOW_ALL("ALLOW_ALL"),
    PORTRAIT("PORTRAIT"),
    LANDSCAPE("LANDSCAPE"),
    SQUARE("SQUARE"),
}
