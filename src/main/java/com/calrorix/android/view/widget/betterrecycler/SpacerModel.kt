/*
 * Model holding a size in pixels and an orientation flag, with isVertical false unless set.
 */
package com.calrorix.android.view.widget.betterrecycler

import com.calrorix.android.model.Model

data class SpacerModel(val px: Int, val isVertical: Boolean = false) : Model
