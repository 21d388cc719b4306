package com.lanmedor.core.core.enums

// All supported Autoplay Types. enums to be used in code for config
enum class FeedAutoplayType constructor(val value: Int){
    /**
     * The explicit value numbers 1 to 3 stay fixed if the constants are reordered.
     */
    ALWAYS(1),
    NEVER(2),
    CUSTOM(3);
}
