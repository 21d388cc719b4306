package com.lanmedor.core.core.enums

// All supported Style Types for Carousel. enums to be used in code for config
enum class CarouselStyleType(val value: String) {
    /**
     * The value field holds the lowercase config string, independent of the constant name.
     */
    DEFAULT("default"),
    FOCUS("focus");
}
