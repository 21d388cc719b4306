/*
 * Cast consumer that closes the app's RadioService once the remote player reports that it is
 * playing, so local radio playback stops when casting starts. It reads the status from the cast
 * manager it was given each time the remote status changes.
 */
package com.calrorix.android.cast.data;

import com.google.android.gms.cast.MediaStatus;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.calrorix.android.service.RadioService;

public class RadioControllerUpdatingCastConsumer extends VideoCastConsumerImpl {
    private final VideoCastManager castManager;
    //NOTE: Can be null. Be sure to check it.
    private final RadioService     radioService;

    public RadioControllerUpdatingCastConsumer(final VideoCastManager castManager,
                                               final RadioService radioService) {
        this.castManager = castManager;
        this.radioService = radioService;
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
        final MediaStatus mediaStatus = this.castManager.getRemoteMediaPlayer().getMediaStatus();
        // Only the playing state acts; paused, buffering and idle updates leave the radio
        // untouched.
        if (MediaStatus.PLAYER_STATE_PLAYING == mediaStatus.getPlayerState()) {
            if (this.radioService != null) {
                // Closes the radio only while it is loaded or loading; an idle service is not
                // closed again.
                if (this.radioService.isLoaded() || this.radioService.isLoading()) {
                    this.radioService.close();
                }
            }
        }
    }
}
