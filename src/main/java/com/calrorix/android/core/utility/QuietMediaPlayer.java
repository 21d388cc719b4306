/*
 * Wraps MediaPlayer so that calls made in the wrong player state, or with a bad data source or
 * display, are logged instead of thrown. Each override calls the superclass method inside a try
 * block. Getters return 0 or false when the call fails, and void methods simply return.
 */
package com.calrorix.android.core.utility;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class QuietMediaPlayer extends MediaPlayer {

    /**
     * Failures are logged at debug or verbose level. With Logging's default WARN level they are
     * written only after setLoggingLevel lowers the threshold, or when Logging falls back to
     * System.out.
     */
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = QuietMediaPlayer.class.getSimpleName();

    /**
     * A 0 here means either that there is no video size yet or that the call failed; callers
     * cannot tell the two apart.
     */
    @Override
    public int getVideoWidth() {
        int videoWidth = 0;
        try {
            videoWidth = super.getVideoWidth();
        } catch (IllegalStateException e) {
            LOG.d(TAG, "getVideoWidth()", e);
        }
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        int videoHeight = 0;
        try {
            videoHeight = super.getVideoHeight();
        } catch (IllegalStateException e) {
            LOG.d(TAG, "getVideoHeight()", e);
        }
        return videoHeight;
    }

    @Override
    public void start() {
        try {
            super.start();
        } catch (IllegalStateException e) {
            LOG.d(TAG, "start()", e);
        }
    }

    @Override
    public void stop() {
        try {
            super.stop();
        } catch (IllegalStateException e) {
            LOG.d(TAG, "stop()", e);
        }
    }

    @Override
    public void reset() {
        try {
            super.reset();
        } catch (IllegalStateException e) {
            LOG.d(TAG, "reset()", e);
        }
    }

    /**
     * The confirmation message comes after super.release(), so it is logged only when release
     * succeeds.
     */
    @Override
    public void release() {
        try {
            super.release();
            LOG.d(TAG, "release() has been called");
        } catch (IllegalStateException e) {
            LOG.d(TAG, "release()", e);
        }
    }

    /**
     * Catching IOException lets this override drop the checked throws clause, so callers need no
     * try block; a failure is visible only in the log.
     */
    @Override
    public void setDataSource(String path) {
        try {
            super.setDataSource(path);
        } catch (IllegalStateException e) {
            LOG.d(TAG, "setDataSource(String)", e);
        } catch (IllegalArgumentException e) {
            LOG.d(TAG, "setDataSource(String)", e);
        } catch (SecurityException e) {
            LOG.d(TAG, "setDataSource(String)", e);
        } catch (IOException e) {
            LOG.d(TAG, "setDataSource(String)", e);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        try {
            super.setDisplay(sh);
        } catch (IllegalStateException e) {
            LOG.d(TAG, "setDisplay()", e);
        } catch (IllegalArgumentException e) {
            LOG.d(TAG, "setDisplay()", e);
        }
    }

    @Override
    public void pause() {
        try {
            super.pause();
        } catch (IllegalStateException e) {
            LOG.d(TAG, "pause()", e);
        }
    }

    @Override
    public int getDuration() {
        int duration = 0;
        try {
            duration = super.getDuration();
        } catch (IllegalStateException e) {
            LOG.d(TAG, "getDuration()", e);
        }
        return duration;
    }

    /**
     * This failure is logged at verbose rather than debug, so with the level at DEBUG it is still
     * dropped; a failure reads as position 0.
     */
    @Override
    public int getCurrentPosition() {
        int position = 0;
        try {
            position = super.getCurrentPosition();
        } catch (IllegalStateException e) {
            LOG.v(TAG, "getCurrentPosition()", e);
        }
        return position;
    }

    @Override
    public boolean isPlaying() {
        boolean playing = false;
        try {
            playing = super.isPlaying();
        } catch (IllegalStateException e) {
            LOG.v(TAG, "isPlaying()", e);
        }
        return playing;
    }

}
