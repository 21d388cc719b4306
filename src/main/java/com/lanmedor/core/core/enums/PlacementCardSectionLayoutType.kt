package com.lanmedor.core.core.enums

/** Placement card section layout ids (placementCardSectionLayoutId). */
enum class PlacementCardSectionLayoutType(val value: Int) {
    DEFAULT(1),
    IH(2),
}
