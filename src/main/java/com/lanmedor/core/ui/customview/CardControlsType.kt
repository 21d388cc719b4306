package com.lanmedor.core.ui.customview

/** Which player controls an embed tile (BaseVideoItem) shows over its video; tiles start with none. */
enum class CardControlsType {
    NONE
}
