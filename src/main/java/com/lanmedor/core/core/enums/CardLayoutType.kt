package com.lanmedor.core.core.enums

/** Card layout ids that an embed or message may carry in cardLayoutId. */
enum class CardLayoutType(val value: Int) {
    GH(1),
    IH(2),
}
