package com.lanmedor.core.core.enums

/** Load state of an embed or placement feed. */
enum class EmbedPlacementLoadStatus {
    NONE,
    IN_PROGRESS,
    COMPLETED,
    FAILED,
}
