package com.lanmedor.ui.ui.activity

import com.lanmedor.core.data.model.GuideLineModel

/** What the guideline editor's rows report: a drag handle held (list scrolling off) and a delete. */
interface GuidelineActionListener {
    fun onHoldHandlerScrollable(isScrollable: Boolean)
    fun onDeleteClick(guideline: GuideLineModel)
}
