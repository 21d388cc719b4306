package com.lanmedor.core.data.model

/** The estimated size in px of one embed tile, before the list is laid out (GenuinBaseView.estimateCellSize). */
data class ApproxCellSize(var width: Float, var height: Int)
