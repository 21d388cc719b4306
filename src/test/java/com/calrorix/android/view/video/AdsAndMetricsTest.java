package com.calrorix.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.calrorix.android.utility.HostOverride;
import com.calrorix.android.R;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.detail.DetailActivity;
import com.google.android.exoplayer2.ui.PlayerView;

import com.calrorix.android.model.TalkMedia;
import com.calrorix.stubs.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * Ads in the player, on the ad-service stand-in: with DAI on and no ad queued the player asks
 * for a DAI stream, gets an error and plays the configured fallback stream; with an ad queued the
 * detail screen shows its companion and the player plays its stream, preroll first; a resume seek
 * asked for before an ad break has played waits until the break ends. Player metrics: starting a talk posts a play event to the metrics service.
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

    /** A content server whose data has DAI on (its content.data setting), with the app's hosts pointed at it. */
    private static ContentServer daiServer() throws Exception {
        return serverOn(json -> json.replaceFirst("\"dai_enabled\":\\s*false", "\"dai_enabled\": true"));
    }

    /** A content server on its data changed by edit (its content.data setting), with the app's hosts pointed at it. */
    private static ContentServer serverOn(UnaryOperator<String> edit) throws Exception {
        Path data = Files.createTempFile("content-data", ".json");
        Files.writeString(data, edit.apply(Files.readString(Path.of("stubs/server/content-data.json"))));
        System.setProperty("content.data", data.toString());
        try {
            ContentServer dai = new ContentServer(0).start();
            System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:" + dai.port());
            return dai;
        } finally {
            System.clearProperty("content.data");
            Files.delete(data);
        }
    }

    /** The app's hosts back on the class's server. */
    private static void stopDai(ContentServer dai) {
        System.setProperty(HostOverride.PROPERTY, PlayerRig.base);
        dai.stop();
    }

    @Test
    public void daiErrorFallsBackToTheConfiguredStream() throws Exception {
        TalkMedia media = PlayerRig.media(102, false);
        ContentServer dai = daiServer();
        try {
            final VideoMediaPlayer player = PlayerRig.videoPlayer(PlayerRig.deps());
            player.addToPlaybackQueue(media);
            player.play();
            assertTrue("fallback ready", PlayerRig.await(player::isLoaded, 20000));
            assertEquals(PlayerRig.base + "/hls/102/master.m3u8",
                    player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
            assertFalse(player.isPlayingAdvertisement());
            player.release();
        } finally {
            stopDai(dai);
        }
    }

    /**
     * A talk left part-way resumes there after its preroll: the resume seek, asked for before the ad break has played,
     * waits for the break's end. DAI is on in the content server's data (its content.data setting) and the run queues
     * an 8 s preroll in the talk's stream.
     */
    @Test
    public void aSeekDuringAnAdBreakWaitsForItsEnd() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PlayerRig.storeTalk(PlayerRig.deps(), 101);
        Intent watch = new Intent(app, VideoActivity.class).putExtra(VideoActivity.EXTRA_TALK_ID, 101L);
        // watched to 30 s, then left; the background player's notification swiped away
        ActivityController<VideoActivity> first = Robolectric.buildActivity(VideoActivity.class, watch).setup();
        PlayerView firstView = first.get().findViewById(R.id.videoView);
        assertTrue("playing", PlayerRig.await(() -> firstView.getPlayer() != null && firstView.getPlayer().isPlaying(), 20000));
        first.get().findViewById(R.id.skipForwardIndicator).performClick();
        first.get().findViewById(R.id.skipForwardIndicator).performClick();
        PlayerRig.await(() -> false, 1000);
        first.pause().stop().destroy();
        PlayerService service = AppHost.running(PlayerService.class);
        assertTrue("notification", PlayerRig.await(() -> shadowOf(service).getLastForegroundNotification() != null, 3000));
        shadowOf(service).getLastForegroundNotification().deleteIntent.send();
        PlayerRig.await(() -> false, 500);

        ContentServer dai = daiServer();
        System.setProperty("ima.ad.stream", PlayerRig.base + "/hls/101/master.m3u8");
        System.setProperty("ima.ad.cues", "0-8");
        try {
            VideoActivity screen = Robolectric.buildActivity(VideoActivity.class,
                    new Intent(app, VideoActivity.class).putExtra(VideoActivity.EXTRA_TALK_ID, 101L)).setup().get();
            PlayerView view = screen.findViewById(R.id.videoView);
            TextView title = screen.findViewById(R.id.titleView);
            String ad = screen.getString(R.string.video_ad_action);
            assertTrue("preroll", PlayerRig.await(() -> view.getPlayer() != null && view.getPlayer().isPlaying()
                    && ad.contentEquals(title.getText()), 20000));
            assertTrue(view.getPlayer().getCurrentPosition() < 8000);
            assertTrue("the talk after it", PlayerRig.await(() -> !ad.contentEquals(title.getText()), 20000));
            // 30 s into the talk: 38 s of the stream, past the 8 s break
            assertTrue("resumed at " + view.getPlayer().getCurrentPosition(),
                    PlayerRig.await(() -> view.getPlayer().getCurrentPosition() >= 37000, 3000));
        } finally {
            System.clearProperty("ima.ad.stream");
            System.clearProperty("ima.ad.cues");
            stopDai(dai);
        }
    }

    /**
     * Kibana: a talk whose stream the server doesn't serve (its configuration's stream address template points at a path it
     * has no answer for) is reported to the log collector as a source error, the talk played from its own screen after the sync.
     */
    @Test
    public void aPlaybackErrorIsReportedToTheLogCollector() throws Exception {
        ContentServer withdrawn = serverOn(json -> json.replace(
                "\"hls_fallback_template\": \"{base}/hls/{id}/master.m3u8\"", "\"hls_fallback_template\": \"{base}/withdrawn/{id}/master.m3u8\""));
        try {
            ReferenceApplicationUnderTest.contentUpdate();
            List<String> logs = withdrawn.logEntries();
            Application app = ApplicationProvider.getApplicationContext();
            Robolectric.buildActivity(VideoActivity.class,
                    new Intent(app, VideoActivity.class).putExtra(VideoActivity.EXTRA_TALK_ID, 103L)).setup();
            assertTrue("reported", PlayerRig.await(() -> !logs.isEmpty(), 20000));
            String report = java.net.URLDecoder.decode(logs.get(0), "UTF-8");
            assertTrue(report, report.contains("Source Error") && report.contains("cleo_park_streets"));
        } finally {
            stopDai(withdrawn);
        }
    }

    @Test
    public void startingATalkPostsAPlayEvent() throws Exception {
        PlayerRig.storeTalk(PlayerRig.deps(), 101);
        List<Map<String, Object>> events = PlayerRig.server.metricsEvents();
        int before = events.size();
        Application app = ApplicationProvider.getApplicationContext();
        Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra(VideoActivity.EXTRA_TALK_ID, 101L)).setup();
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
        ContentServer dai = daiServer();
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
            stopDai(dai);
        }
    }
}
