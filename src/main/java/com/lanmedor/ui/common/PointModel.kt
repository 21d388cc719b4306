/*
 * Mutable holder pairing a PointF with three flags, each false by default.
 */
package com.lanmedor.ui.common

import android.graphics.PointF

data class PointModel(
    var point: PointF = PointF(),
    var isHeaderPoint: Boolean = false,
    var isNextPointHeader: Boolean = false,
    var isItemTopPoint: Boolean = false
)
