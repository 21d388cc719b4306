package com.lanmedor.core.core.enums

/** How an embed or placement shows its tiles; value is the type string the backend sends. */
enum class GenuinEmbedType(val value: String) {
    GRID("grid"),
    FEED("feed"),
    CAROUSEL("carousel");

    /** The type whose value is this type string (case ignored); carousel when none is. */
    fun getGenuinEmbedType(type: String): GenuinEmbedType =
        values().firstOrNull { it.value.equals(type, true) } ?: CAROUSEL
}
