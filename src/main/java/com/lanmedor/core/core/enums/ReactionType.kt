/*
 * Reaction kinds, each paired with its lowercase snake_case string value.
 */
package com.lanmedor.core.core.enums

enum class ReactionType(val value: String) {
    LIKE("like"),
    THUMBS_UP("thumbs_up"),
    LAUGH("laugh"),
    SUPPORT("support"),
    SPARK("spark");
}
