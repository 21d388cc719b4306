package com.lanmedor.core.core.enums

/** Progress of a repost. */
enum class RepostState {
    DEFAULT,
    REPOSTING,
    REPOSTED,
}
