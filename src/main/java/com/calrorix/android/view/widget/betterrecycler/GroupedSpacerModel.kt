package com.calrorix.android.view.widget.betterrecycler

import com.calrorix.android.model.Model

/**
 * Spacer placed between groups of items.
 *
 * [dp] is the height of the space in dp.
 */
data class GroupedSpacerModel(val dp: Number) : Model
