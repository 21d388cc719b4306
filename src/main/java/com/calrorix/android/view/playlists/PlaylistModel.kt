/*
 * Pairs one playlist with the talk click handler its list row uses to react to taps.
 */
package com.calrorix.android.view.playlists

import com.calrorix.android.model.Model
import com.calrorix.android.model.Playlist
import com.calrorix.android.view.home.TalkClickListener

data class PlaylistModel(
        val playlist: Playlist,
        val talkClickListener: TalkClickListener<Any>
) : Model
