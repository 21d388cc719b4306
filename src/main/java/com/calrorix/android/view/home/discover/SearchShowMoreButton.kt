package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Model

/**
 * A button for showing more of a particular classification of search results (like "More speakers" for
 * example).
 */
data class SearchShowMoreButton(
  val text: String,
  val onClickShowMore: ()->Unit
) : Model
