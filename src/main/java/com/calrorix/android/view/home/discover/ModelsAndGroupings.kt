package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Model
import com.calrorix.android.view.widget.betterrecycler.Grouping

/**
 * A wrapper class to give us back a list of models and groupings together.
 */
data class ModelsAndGroupings (
  val models: List<Model>,
  val groupings: List<Grouping>
)
