package com.calrorix.android.model;

import com.calrorix.android.model.section.Favoriteable;

/**
 * Simple class combining a {@link Talk} and a {@link Playlist}, with a "surprise me" flag.
 */
public class TalkPlaylistComposite implements Favoriteable {
    public final Talk talk;
    public final Playlist playlist;
    public final boolean surpriseMe;

    /**
     * No argument is checked, so any field may be null.
     */
    public TalkPlaylistComposite(Talk talk,
                                 Playlist playlist,
                                 boolean surpriseMe) {
        this.talk = talk;
        this.playlist = playlist;
        this.surpriseMe = surpriseMe;
    }
}
