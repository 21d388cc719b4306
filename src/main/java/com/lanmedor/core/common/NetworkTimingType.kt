package com.lanmedor.core.common

/** Whether a timed call was an API request or a resource download (media, images). */
enum class NetworkTimingType {
    API,
    RESOURCE,
}
