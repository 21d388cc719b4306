/*
 * Builds a one-shot frame animation through frames 00 to 14 of the play/pause SVG set. Each frame
 * is fetched from SvgCache at the given size, and the animation starts on construction.
 */
package com.calrorix.android.view.video;

import android.graphics.drawable.AnimationDrawable;

import com.calrorix.android.R;
import com.calrorix.android.view.svg.SvgCache;

public class PlayToPauseDrawable extends AnimationDrawable {
    /**
     * Per-frame display time in milliseconds, as AnimationDrawable.addFrame takes it, so 15 frames
     * run about 240 ms. PauseToPlayDrawable writes 16 directly, so changing this value leaves the
     * reverse timing as it is.
     */
    static final int DURATION = 16;

    public PlayToPauseDrawable(SvgCache cache, int size) {
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_00, size), DURATION);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_01, size), DURATION);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_02, size), DURATION);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_03, size), DURATION);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_04, size), DURATION);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_05, size), DURATION);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_06, size), DURATION);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_07, size), DURATION);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_08, size), DURATION);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_09, size), DURATION);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_10, size), DURATION);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_11, size), DURATION);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_12, size), DURATION);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_13, size), DURATION);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_14, size), DURATION);

        // Holds on frame 14, which is the first frame of PauseToPlayDrawable, so the two
        // animations meet without a jump.
        setOneShot(true);
        start();
    }
}
