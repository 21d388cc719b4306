package com.lanmedor.core.core.enums

/** How an embed or placement shows its tiles; value is the type string the backend sends. */
enum class GenuinEmbedType(val value: String) {
    GRID("grid"),
    FEED("feed"),
    CAROUSEL("carousel"),
}
