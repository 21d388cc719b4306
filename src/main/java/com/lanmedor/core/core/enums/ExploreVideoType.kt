package com.lanmedor.core.core.enums

/** Kinds of feed cells; value is the adapter view type. */
enum class ExploreVideoType(val value: Int) {
    LOOP(1),
    LOADING(2),
    FOOTERLOADING(3),
    ADS(4),
    NO_INTERNET(5),
    LAZY_LOADING(6),
    ALL_CAUGHT_UP(7),
    END_OF_FEED_LOOPS(8),
    END_OF_FEED_COMMUNITIES_VERTICAL(9),
    END_OF_FEED_COMMUNITIES_HORIZONTAL(10),
    CLICKABLE_POST(11),
    QANDA(12),
    CAROUSEL_FEED(13),
    STATIONS_WE_THINK_YOULL_LIKE(14),
    FOR_YOU(15),
}
