/*
 * Wraps another PlaybackTracker and drops repeated start, stop and ad-start events for the same
 * media when they arrive within one minute of the previous one. Pause and resume always pass
 * straight through. The map records, for each event type plus media title and subtitle, the last
 * time that event was seen.
 */
package com.calrorix.android.analytics;

import com.calrorix.android.model.Media;
import com.calrorix.android.view.video.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class BufferedPlaybackTracker implements PlaybackTracker {
    // last time each event was seen, keyed by event type, title and subtitle
    private final Map<String, Long> bufferCache = new HashMap<>();
    private final PlaybackTracker delegate;

    public BufferedPlaybackTracker(PlaybackTracker delegate) {
        this.delegate = delegate;
    }

    /**
     * Null media is never forwarded. The key joins type, title and subtitle, for example
     * "stop:Title:Sub". The time is stored even when the event is dropped. So a stop repeated
     * every 30 seconds is dropped every time, because each one comes less than 60000 ms after the
     * last.
     */
    private boolean shouldDelegate(String type, Media media) {
        final boolean shouldDelegate;

        if (media == null) {
            shouldDelegate = false;
        } else {
            final String cacheKey = type + ":" + media.getTitle() + ":" + media.getSubtitle();
            final Long lastTimeInMillis = bufferCache.get(cacheKey);

            if (lastTimeInMillis == null) {
                shouldDelegate = true;
            } else {
                if (System.currentTimeMillis() - lastTimeInMillis < 1000 * 60) {
                    shouldDelegate = false;
                    Timber.w("Extra event found: %s", cacheKey);
                } else {
                    shouldDelegate = true;
                }
            }

            bufferCache.put(cacheKey, System.currentTimeMillis());
        }

        return shouldDelegate;
    }

    @Override
    public void start(Media media, String sourceContext, String sourceContent,
            MediaPlayer mediaPlayer) {
        // Each method uses its own key text, so start, stop and ad-start for the same media are
        // timed separately.
        if (shouldDelegate("start with ad", media)) {
            delegate.start(media, sourceContext, sourceContent, mediaPlayer);
        }
    }

    @Override
    public void stop(Media media, boolean isPostroll) {
        if (shouldDelegate("stop", media)) {
            delegate.stop(media, isPostroll);
        }
    }

    @Override
    public void advertisementStart(Media media) {
        if (shouldDelegate("ad starting", media)) {
            delegate.advertisementStart(media);
        }
    }

    /**
     * Not filtered: the call goes straight to the delegate, even for null media.
     */
    @Override
    public void pause(Media media) {
        delegate.pause(media);
    }

    @Override
    public void resume(Media media) {
        delegate.resume(media);
    }


}
