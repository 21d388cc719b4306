package com.lanmedor.core.core.enums

/** Scroll direction of an embed list. */
enum class ScrollDirection {
    HORIZONTAL,
    VERTICAL,
}
