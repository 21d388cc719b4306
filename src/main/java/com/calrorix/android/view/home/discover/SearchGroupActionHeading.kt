package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Model

/**
 * Heading displayed between groups of search results, with an action text and listener.
 */
data class SearchGroupActionHeading(
  val title: String,
  val actionText: String,
  val actionListener: ()->Unit
) : Model
