package com.lanmedor.ui.ui.activity

import com.lanmedor.core.R
import com.lanmedor.core.data.model.GuideLineModel

/** A guideline the user wrote tapped: unticked (dropped from the picked ones) or ticked again. */
class CustomSuggestionClickListener(private val activity: AddGuidLinesActivity) : (GuideLineModel) -> Unit {
    override fun invoke(guideline: GuideLineModel) {
        val selected = activity.selectedCustomSuggestionList
        val existing = selected.firstOrNull { it?.title == guideline.title && it?.description == guideline.description }
        if (existing != null) {
            selected.remove(existing)
            guideline.drawable = R.drawable.add_black_round
        } else {
            selected.add(guideline)
            guideline.drawable = R.drawable.ic_tick
        }
        selected.forEachIndexed { i, g -> g?.position = i + 1 }
        activity.customSuggestionAdapter.notifyDataSetChanged()
        activity.binding.doneGuidLines.setEnableDisable(selected.isNotEmpty())
    }
}
