/*
 * Lists reaction image variants, each keyed by a lowercase string; getFileName appends ".png" to
 * it, so FEED_SELECTED gives "feed_selected.png".
 */
package com.lanmedor.core.core.enums

enum class ReactionVariant(val value: String) {
    FEED_SELECTED("feed_selected"),
    FEED_UNSELECTED("feed_unselected"),
    FEED_ANIMATE("feed_animate"),
    COMMENT_SELECTED("comment_selected"),
    COMMENT_UNSELECTED("comment_unselected"),
    SOCIAL_COUNT_BLACK("social_count_black"),
    SOCIAL_COUNT_WHITE("social_count_white");

    companion object {
        fun getFileName(variant: ReactionVariant): String = variant.value + ".png"
    }
}
