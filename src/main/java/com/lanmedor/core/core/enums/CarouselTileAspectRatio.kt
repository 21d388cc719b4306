package com.lanmedor.core.core.enums

// All supported tile aspect ratios for Carousel. enums to be used in code for config
enum class CarouselTileAspectRatio(val value: String) {
    /**
     * The value strings are width:height, so "9:16" is portrait and "16:9" is landscape.
     */
    RATIO_9_16("9:16"),
    RATIO_4_5("4:5"),
    RATIO_3_4("3:4"),
    RATIO_2_3("2:3"),
    RATIO_1_1("1:1"),
    RATIO_3_2("3:2"),
    RATIO_4_3("4:3"),
    RATIO_5_4("5:4"),
    RATIO_16_9("16:9");
}
