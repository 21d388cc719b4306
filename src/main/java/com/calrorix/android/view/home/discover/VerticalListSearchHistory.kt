/*
 * A CompositeModel whose overridden items list holds child Models, plus a callback that takes a
 * String.
 */
package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Model
import com.calrorix.android.view.widget.betterrecycler.CompositeModel

data class VerticalListSearchHistory(
    override val items: List<Model>,
    val onClickHistoryItem: (String) -> Unit
) : CompositeModel
