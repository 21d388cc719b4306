package com.google.ads.interactivemedia.v3.api;

/*
 * Stand-in for the interactive media ads SDK (an ad service that cannot be had here), not a class
 * of the SDK: the ad that a run queues, with which a stream request is answered (without one, it
 * reports an ad error). A run queues it with system properties (set before the request):
 *   ima.ad.stream=URL          the stream with the ads in it (e.g. an HLS playlist on the content server)
 *   ima.ad.cues=START-END,...  its ad breaks, in seconds of stream time (0-10 is a preroll)
 *   ima.ad.companion=VALUE     the companion: an image URL or HTML, sized as the request's ciu_szs asks
 *   ima.ad.clickthrough=URL    where the ad leads (optional)
 * The stream manager hands the stream to the app's player, reports the ad breaks as the player's
 * position enters and leaves them, and maps stream time to content time around them.
 */

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class QueuedAd {
    final String streamUrl;
    final List<CuePoint> cuePoints = new ArrayList<>();
    final String companion;
    final String clickThrough;

    private QueuedAd(String streamUrl, String cues, String companion, String clickThrough) {
        this.streamUrl = streamUrl;
        this.companion = companion;
        this.clickThrough = clickThrough;
        for (String cue : cues.split(",")) {
            if (cue.contains("-")) {
                String[] startEnd = cue.trim().split("-");
                cuePoints.add(new CuePoint(Double.parseDouble(startEnd[0]), Double.parseDouble(startEnd[1]), false));
            }
        }
    }

    /** The ad the run queued, or null. */
    static QueuedAd ofRun() {
        String stream = System.getProperty("ima.ad.stream");
        return stream == null || stream.isEmpty() ? null : new QueuedAd(stream, System.getProperty("ima.ad.cues", ""),
                System.getProperty("ima.ad.companion"), System.getProperty("ima.ad.clickthrough", ""));
    }

    /** The ad as the app reads it: ids, click-through (also from its text form) and the companion. */
    static final class QueuedAdInfo extends com.google.ads.interactivemedia.v3.impl.data.b {
        private final QueuedAd ad;
        private final List<CompanionAd> companions = new ArrayList<>();

        QueuedAdInfo(QueuedAd ad, Map<String, String> adTagParameters) {
            this.ad = ad;
            if (ad.companion != null) {
                String size = adTagParameters != null && adTagParameters.get("ciu_szs") != null
                        ? adTagParameters.get("ciu_szs").split(",")[0] : "300x250";
                final int width = Integer.parseInt(size.split("x")[0].trim());
                final int height = Integer.parseInt(size.split("x")[1].trim());
                companions.add(new CompanionAd() {
                    @Override public int getWidth() { return width; }
                    @Override public int getHeight() { return height; }
                    @Override public String getResourceValue() { return ad.companion; }
                });
            }
        }

        @Override public String getAdId() { return "queued-ad"; }
        @Override public String getCreativeId() { return "queued-creative"; }
        @Override public List<CompanionAd> getCompanionAds() { return companions; }
        @Override public String getClickThruUrl() { return ad.clickThrough; }

        @Override public String toString() {
            return "Ad [adId=" + getAdId() + ", creativeId=" + getCreativeId() + ", clickThroughUrl=" + ad.clickThrough + ", companions=" + companions.size() + "]";
        }
    }

    /** The stream with the queued ad, played by the app's stream player. */
    static final class QueuedStream implements StreamManager {
        private static final long POLL_MS = 200;
        private final QueuedAd ad;
        private final QueuedAdInfo info;
        private final VideoStreamPlayer player;
        private final List<CuePoint> cuePoints;
        private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private int breakIndex = -1;
        private boolean destroyed;

        QueuedStream(QueuedAd ad, StreamRequest request, VideoStreamPlayer player) {
            this.ad = ad;
            this.info = new QueuedAdInfo(ad, request.getAdTagParameters());
            this.player = player;
            this.cuePoints = new ArrayList<>(ad.cuePoints);
        }

        /** Reports the ad loaded, hands the stream to the player and follows its position. */
        @Override public void init() {
            send(AdEvent.AdEventType.LOADED);
            player.loadUrl(ad.streamUrl, Collections.emptyList());
            handler.postDelayed(this::poll, POLL_MS);
        }

        private void poll() {
            if (destroyed) return;
            VideoProgressUpdate progress = player.getContentProgress();
            // Only a stream that is playing has a length; before that (no player yet) no break starts.
            if (progress.getDuration() > 0) {
                double time = progress.getCurrentTime();
                if (breakIndex < 0) {
                    for (int i = 0; i < cuePoints.size(); i++) {
                        CuePoint cue = cuePoints.get(i);
                        if (!cue.isPlayed() && time >= cue.getStartTime() && time < cue.getEndTime()) {
                            breakIndex = i;
                            player.onAdBreakStarted();
                            send(AdEvent.AdEventType.AD_BREAK_STARTED);
                            send(AdEvent.AdEventType.STARTED);
                            break;
                        }
                    }
                } else if (time >= cuePoints.get(breakIndex).getEndTime()) {
                    CuePoint cue = cuePoints.get(breakIndex);
                    cuePoints.set(breakIndex, new CuePoint(cue.getStartTime(), cue.getEndTime(), true));
                    breakIndex = -1;
                    send(AdEvent.AdEventType.COMPLETED);
                    player.onAdBreakEnded();
                    send(AdEvent.AdEventType.AD_BREAK_ENDED);
                }
            }
            handler.postDelayed(this::poll, POLL_MS);
        }

        private void send(AdEvent.AdEventType type) {
            AdEvent event = new AdEvent(type, info);
            for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
                listener.onAdEvent(event);
            }
        }

        @Override public void destroy() {
            destroyed = true;
            handler.removeCallbacksAndMessages(null);
        }

        @Override public Ad getCurrentAd() {
            return breakIndex >= 0 ? info : null;
        }

        @Override public List<CuePoint> getCuePoints() {
            return Collections.unmodifiableList(cuePoints);
        }

        /** The last break that starts before the stream time. */
        @Override public CuePoint getPreviousCuePointForStreamTime(double streamTime) {
            CuePoint previous = null;
            for (CuePoint cue : cuePoints) {
                if (cue.getStartTime() < streamTime && (previous == null || cue.getStartTime() > previous.getStartTime())) {
                    previous = cue;
                }
            }
            return previous;
        }

        /** Content time plus the breaks that come before it in the stream. */
        @Override public double getStreamTimeForContentTime(double contentTime) {
            List<CuePoint> byStart = new ArrayList<>(cuePoints);
            byStart.sort((a, b) -> Double.compare(a.getStartTime(), b.getStartTime()));
            double streamTime = contentTime;
            for (CuePoint cue : byStart) {
                if (cue.getStartTime() <= streamTime) streamTime += cue.getEndTime() - cue.getStartTime();
            }
            return streamTime;
        }

        /** Stream time less the parts of the breaks played up to it. */
        @Override public double getContentTimeForStreamTime(double streamTime) {
            double contentTime = streamTime;
            for (CuePoint cue : cuePoints) {
                contentTime -= Math.max(0, Math.min(streamTime, cue.getEndTime()) - cue.getStartTime());
            }
            return contentTime;
        }

        /** A queued stream reports no errors. */
        @Override public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        }

        @Override public void addAdEventListener(AdEvent.AdEventListener listener) {
            eventListeners.add(listener);
        }
    }
}
