package com.lanmedor.core.ui.customview.embed

/** Rows of an embed list that are not clips; value is the adapter view type (clear of ExploreVideoType's). */
enum class GenuinAdapterType(val value: Int) {
    UI_EMPTY(1001),
    UI_EMPTY_DARK(1002)
}
