/*
 * Builds a one-shot frame animation from the shared play/pause SVG frames. Each frame is resolved
 * through SvgCache at the given size, and the animation starts as soon as it is constructed.
 */
package com.calrorix.android.view.video;

import android.graphics.drawable.AnimationDrawable;

import com.calrorix.android.R;
import com.calrorix.android.view.svg.SvgCache;

public class PauseToPlayDrawable extends AnimationDrawable {
    public PauseToPlayDrawable(SvgCache cache, int size) {
        // Frames 14 through 28 and then 00, 16 in all at 16 ms each, run about 256 ms. The
        // animation begins on frame 14, where PlayToPauseDrawable ends, and finishes on 00, where
        // that class begins.
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_14, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_15, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_16, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_17, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_18, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_19, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_20, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_21, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_22, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_23, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_24, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_25, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_26, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_27, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_28, size), 16);
        addFrame(cache.getDrawableForId(R.raw.ic_player_play_pause_00, size), 16);

        // One-shot mode stops on the last frame, 00, instead of looping.
        setOneShot(true);
        start();
    }
}
