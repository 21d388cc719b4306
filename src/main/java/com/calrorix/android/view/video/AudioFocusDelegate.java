/*
 * Ties a video player's playback to Android audio focus through a PlayerCallback that the owner
 * attaches. attach requests transient music-stream focus and pauses the player if it is refused.
 * Later focus changes reach the listener, which pauses on loss and resumes on regain. The
 * isPendingResume flag carries the player's playing state between the pause and the regain.
 */
package com.calrorix.android.view.video;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusDelegate
{
    private final AudioManager audioManager;
    private PlayerCallback playerCallback;
    /**
     * True only when the player was playing at the moment a focus loss or refusal paused it; the
     * next AUDIOFOCUS_GAIN resumes and clears it.
     */
    private boolean isPendingResume;

    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // With no callback attached, every focus change is ignored and isPendingResume stays
            // as it was.
            if (playerCallback != null) {
                // Any other focus change, such as a duckable loss, matches no case and changes
                // nothing.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (isPendingResume) {
                            isPendingResume = false;
                            playerCallback.resume();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        isPendingResume = playerCallback.isPlaying();
                        playerCallback.pause();
                        break;
                    // Permanent loss abandons focus and clears the pending flag, so a later gain
                    // never resumes playback.
                    case AudioManager.AUDIOFOCUS_LOSS: {
                        dropFocus();
                        isPendingResume = false;
                        playerCallback.pause();
                        break;
                    }
                }
            }
        }
    };

    public AudioFocusDelegate(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void attach(final PlayerCallback callback) {
        this.playerCallback = callback;

        // hasFocus issues a new focus request; if it is denied, the player pauses now and resumes
        // only once AUDIOFOCUS_GAIN arrives.
        if (!hasFocus()) {
            isPendingResume = callback.isPlaying();
            callback.pause();
        }
    }

    public void detach() {
        // Focus is not abandoned here; further callbacks still arrive but do nothing without a
        // callback.
        this.playerCallback = null;
    }

    public void detachAndDropFocus() {
        detach();
        dropFocus();
    }

    // Requests transient audio focus and reports whether it was granted.
    public boolean hasFocus() {
        int requestResult = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void dropFocus() {
        audioManager.abandonAudioFocus(audioFocusChangeListener);
    }

    public interface PlayerCallback {
        void pause();

        void resume();

        boolean isPlaying();
    }
}
