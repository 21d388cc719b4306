package com.lanmedor.core.core.enums

import com.google.gson.annotations.SerializedName

/** Carousel scroll behaviour; value is the config string (and the JSON form Gson reads). */
enum class ScrollBehaviorType(val value: String) {
    @SerializedName("free_scroll")
    FREE_SCROLL("free_scroll"),
    @SerializedName("paging")
    PAGING("paging"),
}
