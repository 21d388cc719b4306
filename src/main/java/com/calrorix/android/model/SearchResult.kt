/*
 * Holds search hits per group, with flags marking groups that had more hits.
 */
package com.calrorix.android.model

data class SearchResult(
    val talks: List<Talk>,
    val playlists: List<Playlist>,
    val tags: List<Tag>,
    val speakers: List<Speaker>,
    val hasMoreTalks: Boolean,
    val hasMorePlaylists: Boolean,
    val hasMoreTags: Boolean,
    val hasMoreSpeakers: Boolean,
) {
  /**
   * True when any group has a hit.
   */
  val hasItems = talks.isNotEmpty() || playlists.isNotEmpty() || tags.isNotEmpty() ||
      speakers.isNotEmpty()
}
