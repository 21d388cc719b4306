package com.lanmedor.core.core.enums

/** Placement card layout ids (placementCardLayoutId). */
enum class PlacementCardLayoutType(val value: Int) {
    DEFAULT(1),
    IHEART(2),
}
