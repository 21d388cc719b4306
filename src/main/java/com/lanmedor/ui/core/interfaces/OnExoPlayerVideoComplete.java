/*
 * Single no-argument callback that signals a video has completed.
 */
package com.lanmedor.ui.core.interfaces;

public interface OnExoPlayerVideoComplete {
    void onVideoCompleted();
}
