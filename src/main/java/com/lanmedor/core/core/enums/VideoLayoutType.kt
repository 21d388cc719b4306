package com.lanmedor.core.core.enums

/** Video layout ids (videoLayoutId in brand and view config). */
enum class VideoLayoutType(val value: Int) {
    DEFAULT(1),
    IH(2),
    WM(3),
}
