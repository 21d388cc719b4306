package com.lanmedor.core.core.enums

// All supported scroll direction for Carousel. enums to be used in code for config
enum class CarouselScrollDirection {
    /**
     * This enum has no value field, so reordering the constants shifts their ordinals.
     */
    HORIZONTAL,
    VERTICAL
}
