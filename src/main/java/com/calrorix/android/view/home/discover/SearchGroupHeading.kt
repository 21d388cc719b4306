package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Model

/**
 * Heading displayed between groups of search results.
 */
data class SearchGroupHeading(
  val title: String
) : Model
