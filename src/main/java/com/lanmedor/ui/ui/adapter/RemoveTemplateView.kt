package com.lanmedor.ui.ui.adapter

/** A loop template card dismissed from the community's template row. */
interface RemoveTemplateView {
    fun removeTemplate(pos: Int)
}
