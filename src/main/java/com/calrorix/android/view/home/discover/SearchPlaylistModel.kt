/*
 * Holds one playlist search result, along with the search click listener, the query, and a
 * callback that records the query in history.
 */
package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Model
import com.calrorix.android.model.Playlist
import com.calrorix.android.view.home.TalkClickListener

data class SearchPlaylistModel(
  val playlist: Playlist,
  val clickListener: TalkClickListener<Any>,
  val query: String,
  val onSelectedListener: (String) -> Unit
) : Model
