/*
 * Holds the one media player that the Cast notification controls act on and tells registered
 * listeners when a player is set or released. isAttached is true between set and release, and get
 * returns null outside that window.
 */
package com.calrorix.android.cast;

import androidx.annotation.NonNull;

import com.calrorix.android.view.video.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CastMediaPlayerBus {
    private MediaPlayer mediaPlayer;
    private List<AttachedStateChangedListener> listeners =
            new ArrayList<>();

    @Inject public CastMediaPlayerBus() {}

    public void set(@NonNull MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        // Listeners are called in the order they were added, on every set, including when the same
        // player is set again.
        for (AttachedStateChangedListener listener : listeners) {
            listener.onAttached(mediaPlayer);
        }
    }

    public MediaPlayer get() {
        return mediaPlayer;
    }

    public void release() {
        this.mediaPlayer = null;
        // Listeners are notified even if no player was attached.
        for (AttachedStateChangedListener listener : listeners) {
            listener.onReleased();
        }
    }

    public boolean isAttached() {
        return this.mediaPlayer != null;
    }

    public void addPlayerAttachedListener(AttachedStateChangedListener listener) {
        // Duplicates are kept, so a listener added twice is called twice.
        listeners.add(listener);
    }

    public void removePlayerAttachedListener(AttachedStateChangedListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface AttachedStateChangedListener {
        public void onAttached(MediaPlayer mediaPlayer);
        public void onReleased();
    }
}
