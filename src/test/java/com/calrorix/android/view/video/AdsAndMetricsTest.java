package com.calrorix.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.detail.DetailActivity;
import com.google.android.exoplayer2.ui.PlayerView;

import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.view.video.ads.AdPersistence;
import com.calrorix.android.view.video.ads.AdWrapper;
import com.calrorix.stubs.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Ads in the player, on the ad-service stand-in: with DAI on and no ad queued the player asks
 * for a DAI stream, gets an error and plays the configured fallback stream; with an ad queued the
 * detail screen shows its companion and the player plays its stream, preroll first; a seek made
 * during an ad break waits until the break ends; the ad wrapper handed over is taken back only by
 * its own session. Player metrics: starting a talk posts a play event to the metrics service.
 */
@RunWith(AppHost.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AdsAndMetricsTest {

    @BeforeClass
    public static void server() throws Exception {
        PlayerRig.startServer();
    }

    @AfterClass
    public static void stop() {
        System.clearProperty(com.calrorix.android.utility.HostOverride.PROPERTY);
    }

    @SuppressWarnings("unchecked")
    private static <T> T serverField(String name) throws Exception {
        Field field = ContentServer.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(PlayerRig.server);
    }

    @Test
    public void daiErrorFallsBackToTheConfiguredStream() throws Exception {
        Map<String, Object> data = serverField("data");
        data.put("dai_enabled", true);
        try {
            final VideoMediaPlayer player = PlayerRig.videoPlayer(PlayerRig.deps());
            player.addToPlaybackQueue(PlayerRig.media(102, false));
            player.play();
            assertTrue("fallback ready", PlayerRig.await(player::isLoaded, 20000));
            assertEquals(PlayerRig.base + "/hls/102/master.m3u8",
                    player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
            assertFalse(player.isPlayingAdvertisement());
            player.release();
        } finally {
            data.put("dai_enabled", false);
        }
    }

    @Test
    public void aSeekDuringAnAdBreakWaitsForItsEnd() throws Exception {
        VideoActivity d = PlayerRig.deps();
        final VideoMediaPlayer player = PlayerRig.videoPlayer(d);
        AdWrapper wrapper = new AdWrapper(ApplicationProvider.getApplicationContext(), d.getDaiEnabled, d.getDynamicConfiguration);
        player.attachAdWrapper(wrapper);
        wrapper.setVideoPlayer(player);
        player.addToPlaybackQueue(PlayerRig.media(101, false));
        player.play();
        player.initiateWithUrl(PlayerRig.base + "/hls/101/master.m3u8");
        assertTrue(PlayerRig.await(player::isLoaded, 20000));

        wrapper.setPlayingAd(true);
        player.onAdStateChange();
        assertTrue(player.isPlayingAdvertisement());
        player.seekTo(40000);
        PlayerRig.await(() -> false, 300);
        assertTrue(player.position() < 5000);
        wrapper.setPlayingAd(false);
        player.onAdStateChange();
        PlayerRig.await(() -> player.position() >= 40000, 3000);
        assertEquals(40000, player.position(), 1000);
        player.release();

        AdPersistence persistence = d.adPersistence;
        wrapper.setSessionId("session-7");
        persistence.putAdWrapper(wrapper);
        assertNull(persistence.takeAdWrapper("session-8"));
        assertNull("the slot is emptied by any take", persistence.takeAdWrapper("session-7"));
        persistence.putAdWrapper(wrapper);
        assertSame(wrapper, persistence.takeAdWrapper("session-7"));
    }

    /** Kibana: a talk whose stream can't be loaded (gone from the server since the content update) is reported to the log collector as a source error. */
    @Test
    public void aPlaybackErrorIsReportedToTheLogCollector() throws Exception {
        final List<String> logs = serverField("logEntries");
        int before = logs.size();
        TalkMedia media = PlayerRig.media(103, false);
        List<Object> talks = (List<Object>) ((Map<String, Object>) serverField("data")).get("talks");
        Object gone = talks.remove(2);
        try {
            VideoMediaPlayer player = PlayerRig.videoPlayer(PlayerRig.deps());
            player.addToPlaybackQueue(media);
            player.play();
            assertTrue("reported", PlayerRig.await(() -> logs.size() > before, 20000));
            String report = java.net.URLDecoder.decode(logs.get(before), "UTF-8");
            assertTrue(report, report.contains("Source Error") && report.contains("cleo_park_streets"));
            player.release();
        } finally {
            talks.add(2, gone);
        }
    }

    @Test
    public void startingATalkPostsAPlayEvent() throws Exception {
        VideoActivity d = PlayerRig.deps();
        final List<Map<String, Object>> events = serverField("metricsEvents");
        int before = events.size();
        TalkMedia media = PlayerRig.media(101, false);
        d.playbackTracker.start(media, "test", null, PlayerRig.videoPlayer(d));
        assertTrue("posted", PlayerRig.await(() -> events.size() > before, 10000));
        String posted = String.valueOf(events.get(events.size() - 1));
        assertTrue(posted, posted.contains("talk_id=101"));
        assertTrue(posted, posted.contains("slug=ada_lane_bridges"));
    }

    /**
     * Ads from the detail screen, DAI on and an ad queued on the ad-service stand-in: the detail screen
     * shows the ad's companion; Watch hands the ad to the player, which plays the ad's stream, its preroll first.
     */
    @Test
    public void aQueuedAdsCompanionShowsOnTheDetailAndItsStreamPlaysPrerollFirst() throws Exception {
        Map<String, Object> data = serverField("data");
        data.put("dai_enabled", true);
        String stream = PlayerRig.base + "/hls/102/master.m3u8";
        System.setProperty("ima.ad.stream", stream);
        System.setProperty("ima.ad.cues", "0-4");
        System.setProperty("ima.ad.companion", PlayerRig.base + "/img/companion.png");
        try {
            VideoActivity d = PlayerRig.deps();
            PlayerRig.storeTalk(d, 101);
            DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                    new IntentFactory().newDetailInstanceForTalkId(101, Section.UP_NEXT_DETAIL)).setup().get();
            RecyclerView rows = detail.findViewById(R.id.recyclerView);
            assertTrue("companion", PlayerRig.await(() -> {
                if (rows.getAdapter() != null) rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
                View ad = detail.findViewById(R.id.detailAdContainer);
                return ad != null && ad.getVisibility() == View.VISIBLE;
            }, 10000));
            FrameLayout frame = detail.findViewById(R.id.detailAdFrame);
            assertTrue(frame.getChildAt(0) instanceof ImageView);
            ((LinearLayoutManager) rows.getLayoutManager())
                    .scrollToPositionWithOffset(rows.getChildAdapterPosition((View) frame.getParent().getParent()), 120);
            com.calrorix.android.view.ScreenPng.of(detail, "detail_companion");

            detail.findViewById(R.id.activityDetailFloatingActionButton).performClick();
            Intent watch = shadowOf(detail).getNextStartedActivity();
            VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, watch).setup().get();
            PlayerView view = screen.findViewById(R.id.videoView);
            TextView title = screen.findViewById(R.id.titleView);
            assertTrue("the ad's stream", PlayerRig.await(() -> view.getPlayer() != null && view.getPlayer().isPlaying()
                    && stream.equals(view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString()), 20000));
            assertTrue("preroll", PlayerRig.await(() -> screen.getString(R.string.video_ad_action).contentEquals(title.getText()), 5000));
            com.calrorix.android.view.ScreenPng.of(screen, "VideoActivity_preroll");
            assertTrue("the talk after it", PlayerRig.await(() -> !screen.getString(R.string.video_ad_action).contentEquals(title.getText()), 20000));
        } finally {
            System.clearProperty("ima.ad.stream");
            System.clearProperty("ima.ad.cues");
            System.clearProperty("ima.ad.companion");
            data.put("dai_enabled", false);
        }
    }
}
