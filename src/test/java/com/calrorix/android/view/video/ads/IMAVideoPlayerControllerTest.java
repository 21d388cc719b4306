/*
 * Wires a RecordingPlayer into an IMAVideoPlayerWithAdPlayback and builds an
 * IMAVideoPlayerController over it, with an anonymous Media as the content. Each test sets an ad
 * tag (a localhost URL or null), calls requestAndPlayAds, and checks the recorded calls. The
 * expected sequence is setVideo with the content, not flagged as an ad, then controls on, then
 * play. The recorder keeps calls in order, so the assertions also fix that sequence. setUp runs
 * before each test, so each one starts with a fresh recorder and an empty call list.
 */
package com.calrorix.android.view.video.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.model.Media;
import com.calrorix.android.model.TedVastAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads in the player: with the ad service giving no ads, the controller falls back to the
 * content, which plays as content (not as an ad) with its controls on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.calrorix.android.PlainHostApplication.class)
public class IMAVideoPlayerControllerTest {

    /** Records what the controller asks of the player. */
    static class RecordingPlayer implements IMAVideoPlayer {
        /**
         * Call names are kept in order. The tests compare the whole list, so any extra call, such
         * as pause, seek or stop, fails them.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Holds the arguments of the last setVideo call; the vast ad and postroll arguments are
         * not kept.
         */
        Media lastVideo;
        boolean lastWasAd;

        @Override public void exitPlayer() { calls.add("exit"); }
        @Override public void play() { calls.add("play"); }
        @Override public void pause() { calls.add("pause"); }
        @Override public void stopPlayback() { calls.add("stop"); }
        @Override public void seekTo(int seconds) { calls.add("seek"); }
        /**
         * Duration and position are always zero, so the controller gets no playback progress from
         * this player.
         */
        @Override public int getDuration() { return 0; }
        @Override public void setVideo(Media video, boolean isPlayingAd, TedVastAd currentVastAd, boolean isPostroll) {
            calls.add("setVideo");
            lastVideo = video;
            lastWasAd = isPlayingAd;
        }
        /**
         * Callbacks are dropped, so nothing this player could report reaches the playback wrapper.
         */
        @Override public void addPlayerCallback(PlayerCallback callback) { }
        @Override public void removePlayerCallback(PlayerCallback callback) { }
        @Override public int getCurrentPosition() { return 0; }
        @Override public void disablePlaybackControls() { calls.add("controlsOff"); }
        @Override public void enablePlaybackControls() { calls.add("controlsOn"); }
    }

    /**
     * Content with fixed values; getImageUrl returns null and supportsBanner returns false.
     */
    private final Media content = new Media() {
        @Override public String getId() { return "1"; }
        @Override public String getTitle() { return "A talk"; }
        @Override public String getSubtitle() { return "A speaker"; }
        @Override public String getImageUrl() { return null; }
        @Override public String getUrl() { return "http://localhost/talk.mp4"; }
        @Override public boolean isLegacyOffline() { return false; }
        @Override public boolean supportsBanner() { return false; }
        @Override public boolean supportsPreroll() { return true; }
        @Override public boolean supportsFavorite() { return true; }
        @Override public boolean supportsSubtitles() { return true; }
    };

    private RecordingPlayer player;
    private IMAVideoPlayerController controller;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        player = new RecordingPlayer();
        IMAVideoPlayerWithAdPlayback playback = new IMAVideoPlayerWithAdPlayback(context);
        // init gives the playback the recording player and a bare FrameLayout as its container
        // before the controller is built over it.
        playback.init(player, new FrameLayout(context));
        controller = new IMAVideoPlayerController(context, playback);
        // Sets the content the controller falls back to, passing null as the second argument.
        controller.setContentVideo(content, null);
    }

    @Test
    public void noAdsFromTheServiceMeansTheContentPlays() {
        // A tag on localhost; the expected outcome is the same fallback as with no tag at all.
        controller.setAdTagUrl("http://localhost/ads/tag");
        controller.requestAndPlayAds();

        assertSame(content, player.lastVideo);
        assertFalse(player.lastWasAd);
        // The exact list is expected: setVideo, then controlsOn, then play, with no pause, stop or
        // exit before or between them.
        assertEquals(List.of("setVideo", "controlsOn", "play"), player.calls);
    }

    @Test
    public void noAdTagAlsoPlaysTheContent() {
        // A null tag takes the same path. This test checks the video and the call order but not
        // the ad flag.
        controller.setAdTagUrl(null);
        controller.requestAndPlayAds();

        assertSame(content, player.lastVideo);
        assertEquals(List.of("setVideo", "controlsOn", "play"), player.calls);
    }
}
