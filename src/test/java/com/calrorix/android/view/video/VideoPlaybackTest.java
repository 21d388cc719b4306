package com.calrorix.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.AppHost;
import com.calrorix.android.model.TalkMedia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Watch a video: the player plays a talk's HLS stream from the stub server (the ad service
 * giving no stream, the player falls back to the configured stream), pauses, seeks, skips
 * +-15 s and moves to the next and previous talk of its queue.
 */
@RunWith(AppHost.class)
public class VideoPlaybackTest {

    @BeforeClass
    public static void server() throws Exception {
        PlayerRig.startServer();
    }

    @AfterClass
    public static void stop() {
        System.clearProperty(com.calrorix.android.utility.HostOverride.PROPERTY);
    }

    @Test
    public void playsPausesSeeksAndMovesThroughTheQueue() throws Exception {
        final VideoMediaPlayer player = PlayerRig.videoPlayer(PlayerRig.deps());
        TalkMedia talk = PlayerRig.media(101, false);
        player.addToPlaybackQueue(talk, PlayerRig.media(102, false));
        player.play();

        assertTrue("ready", PlayerRig.await(() -> player.isLoaded() && player.duration() > 0, 20000));
        assertTrue(player.isPlaying());
        assertEquals("TalkMedia:101", player.getCurrent().getId());
        // the talk's HLS master as the content update stored it (the config's fallback template names the same one)
        String stream = player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
        assertEquals(talk.getTalk().videoHls, stream);
        assertTrue("stream from the stub server", stream.startsWith(PlayerRig.base + "/hls/101/"));

        player.pause();
        PlayerRig.await(() -> !player.isPlaying(), 2000);
        assertFalse(player.isPlaying());

        player.seekTo(60000);
        PlayerRig.await(() -> player.position() >= 60000, 5000);
        assertEquals(60000, player.position(), 1000);

        // The service's +-15 s controls (PlayerService's media session) seek the same way.
        player.seekTo(Math.min(player.duration(), player.position() + 15000L));
        PlayerRig.await(() -> player.position() >= 75000, 5000);
        assertEquals(75000, player.position(), 1000);
        player.seekTo(Math.max(0L, player.position() - 15000L));
        PlayerRig.await(() -> player.position() < 61000, 5000);
        assertEquals(60000, player.position(), 1000);

        assertTrue(player.canNext());
        player.next();
        assertEquals("TalkMedia:102", player.getCurrent().getId());
        assertTrue(PlayerRig.await(() -> player.isLoaded() && player.isPlaying(), 20000));
        assertTrue(player.canPrevious());
        player.previous();
        assertEquals("TalkMedia:101", player.getCurrent().getId());
        player.release();
    }
}
