package com.lanmedor.core.core.enums

// All supported Play Types for Feed. enums to be used in code for config
enum class FeedPlayType constructor(val value: Int){
    /**
     * The value numbers start at 1, while the ordinal starts at 0.
     */
    LOOP(1),
    AUTO_SWIPE(2);
}
