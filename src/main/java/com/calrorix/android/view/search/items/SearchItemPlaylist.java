/*
 * Holds a Playlist and the click listener meant for it in a search result list; the getters return
 * exactly what the constructor received.
 */
package com.calrorix.android.view.search.items;

import com.calrorix.android.model.Playlist;
import com.calrorix.android.view.home.TalkClickListener;

public class SearchItemPlaylist {
    private Playlist playlist;
    private TalkClickListener<Object> clickListener;

    public SearchItemPlaylist(Playlist playlist, TalkClickListener<Object> clickListener) {
        this.playlist = playlist;
        this.clickListener = clickListener;
    }

    public Playlist getPlaylist() {
        return this.playlist;
    }

    public TalkClickListener<Object> getClickListener() {
        return this.clickListener;
    }
}
