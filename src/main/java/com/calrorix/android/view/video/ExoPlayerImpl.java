/*
 * Adds ExoPlayer access, language and wake-mode hooks to the player contract, and
 * ExoMediaPlayerImpl joins them with MediaPlayer so one object serves both roles.
 * PlaybackQualityOverridesInfo records, for each playback quality, the renderer, group and track
 * indices that select it. Every lookup answers -1 when the quality has no entry.
 */
package com.calrorix.android.view.video;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ExoPlayerImpl {
    interface ExoMediaPlayerImpl extends MediaPlayer, ExoPlayerImpl {

    }

    interface OnPlayerPreparedListener {
        void onPrepared();
    }

    interface OnLanguagesEmbeddedListener {
        void onLanguagesEmbedded(List<String> languageCodes);
    }

    ExoPlayer getPlayer();

    void setOnLanguagesEmbeddedListener(OnLanguagesEmbeddedListener listener);

    void setWakeMode(Context context, int mode);

    class PlaybackQualityOverridesInfo {
        /**
         * Each value is a three-slot array ordered renderer, group, track. Keys match by bit rate
         * alone, as PlaybackQuality defines equality.
         */
        private Map<MediaPlayer.PlaybackQuality, Integer[]> overrides = new HashMap<>();

        public void add(MediaPlayer.PlaybackQuality quality,
                        int rendererIndex, int groupIndex, int trackIndex) {
            Integer[] indices = new Integer[]{rendererIndex, groupIndex, trackIndex};
            // put replaces any entry whose key has the same bit rate, so adding (bitRate 2000,
            // resolution 720) after (2000, 1080) keeps only the later indices.
            overrides.put(quality, indices);
        }

        public int getRendererIndex(MediaPlayer.PlaybackQuality quality) {
            if (overrides.containsKey(quality)) {
                Integer[] indices = overrides.get(quality);
                return indices[0];
            } else {
                return -1;
            }
        }

        public int getGroupIndex(MediaPlayer.PlaybackQuality quality) {
            if (overrides.containsKey(quality)) {
                Integer[] indices = overrides.get(quality);
                return indices[1];
            } else {
                return -1;
            }
        }

        public int getTrackIndex(MediaPlayer.PlaybackQuality quality) {
            if (overrides.containsKey(quality)) {
                Integer[] indices = overrides.get(quality);
                return indices[2];
            } else {
                return -1;
            }
        }

        public Set<MediaPlayer.PlaybackQuality> getQualities() {
            // The returned set is a live view of the map, so clearOverrides empties it, and
            // removing from it removes the override.
            return overrides.keySet();
        }

        public void clearOverrides() {
            overrides.clear();
        }

        public boolean hasOverrideForQuality(MediaPlayer.PlaybackQuality quality) {
            return overrides.containsKey(quality);
        }
    }
}
