/*
 * Bundles a player with the Intent it came from and a per-Media bitmap cache. unwrap rebuilds the
 * bundle around the root player and keeps the same cache map and Intent.
 */
package com.calrorix.android.view.video;

import android.content.Intent;
import android.graphics.Bitmap;

import com.calrorix.android.model.Media;

import java.util.HashMap;
import java.util.Map;

public class PlayerState {
    public final Map<Media, Bitmap> bitmapCache;
    public final Intent originIntent;
    private final MediaPlayer player;

    public PlayerState(MediaPlayer player, Intent originIntent) {
        this.player = player;
        this.originIntent = originIntent;
        this.bitmapCache = new HashMap<>();
    }

    private PlayerState(MediaPlayer player, Intent originIntent, Map<Media, Bitmap> bitmapCache) {
        this.player = player;
        this.originIntent = originIntent;
        this.bitmapCache = bitmapCache;
    }

    /**
     * Returns the root player, whereas player() returns the player exactly as stored.
     */
    public MediaPlayer takePlayer() {
        return player.getRootMediaPlayer();
    }

    public MediaPlayer player() {
        return player;
    }

    public PlayerState unwrap() {
        // The private constructor receives the existing map, so bitmaps cached before unwrap stay
        // visible to the new state and are shared with it.
        return new PlayerState(player.getRootMediaPlayer(), originIntent, bitmapCache);
    }

    public interface OnTrackChangeListener {
        void onTrackChange(Media media, boolean endTransition);
    }
}
