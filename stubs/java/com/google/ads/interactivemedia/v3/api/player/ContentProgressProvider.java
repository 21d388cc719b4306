package com.google.ads.interactivemedia.v3.api.player;

/*
 * Stand-in for the interactive media ads SDK (an ad service that cannot be had here): only the
 * members the player calls. No ad server is reached: every stream or ad request reports an ad
 * error, so callers take their own fallback path (content without ads).
 */
public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
