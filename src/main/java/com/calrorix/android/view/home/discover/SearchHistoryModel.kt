package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Model

/**
 * Model for search history items.
 */
data class SearchHistoryModel (
  val query: String,
  val onClickHistoryItem: () -> Unit
) : Model
