/*
 * Toggles a tapped guideline in the activity's selected list, matching on both guideLineId and
 * title, swaps its icon, renumbers the list and refreshes the adapter and the Done button.
 */
package com.lanmedor.ui.ui.activity

import com.lanmedor.core.R
import com.lanmedor.core.data.model.GuideLineModel

/** A suggested guideline tapped: picked (ticked) or dropped again; Done is on while any is picked. */
class AddedSuggestionClickListener(private val activity: AddGuidLinesActivity) : (GuideLineModel) -> Unit {
    override fun invoke(guideline: GuideLineModel) {
        val selected = activity.selectedCustomSuggestionList
        val existing = selected.firstOrNull { it?.guideLineId == guideline.guideLineId && it?.title == guideline.title }
        if (existing != null) {
            selected.remove(existing)
            guideline.drawable = R.drawable.add_black_round
        } else {
            selected.add(guideline)
            guideline.drawable = R.drawable.ic_tick
        }
        // Positions stay 1-based and gap-free; e.g. removing the second of three leaves positions
        // 1 and 2.
        selected.forEachIndexed { i, g -> g?.position = i + 1 }
        activity.addedSuggestionAdapter.notifyDataSetChanged()
        activity.binding.doneGuidLines.setEnableDisable(selected.isNotEmpty())
    }
}
