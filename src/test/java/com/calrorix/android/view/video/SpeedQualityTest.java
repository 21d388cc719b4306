package com.calrorix.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.AppHost;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/**
 * Speed and quality: the qualities offered are the stream's renditions (bitrate, height); a
 * chosen one is kept, an unknown one is ignored, auto clears it; the chosen speed carries over to the
 * next talk.
 */
@RunWith(AppHost.class)
public class SpeedQualityTest {

    @BeforeClass
    public static void server() throws Exception {
        PlayerRig.startServer();
    }

    @AfterClass
    public static void stop() {
        System.clearProperty(com.calrorix.android.utility.HostOverride.PROPERTY);
    }

    @Test
    public void qualitiesComeFromTheStreamAndSpeedCarriesOver() throws Exception {
        final VideoMediaPlayer player = PlayerRig.videoPlayer(PlayerRig.deps());
        player.addToPlaybackQueue(PlayerRig.media(101, false), PlayerRig.media(102, false));
        player.play();
        assertTrue("tracks", PlayerRig.await(() -> player.getAvailablePlaybackQualities().size() == 3, 20000));

        List<Integer> heights = new ArrayList<>();
        MediaPlayer.PlaybackQuality q720 = null;
        for (MediaPlayer.PlaybackQuality q : player.getAvailablePlaybackQualities()) {
            heights.add(q.resolution);
            if (q.resolution == 720) q720 = q;
        }
        assertTrue(heights.containsAll(List.of(180, 360, 720)));
        assertTrue(player.supportsVariableQuality());
        assertEquals(MediaPlayer.PlaybackQuality.AUTO_QUALITY, player.getCurrentPlaybackQuality());

        player.setPlaybackQuality(q720);
        assertEquals(q720, player.getCurrentPlaybackQuality());
        // A quality the stream doesn't have (no rendition at its height) changes nothing.
        player.setPlaybackQuality(new MediaPlayer.PlaybackQuality(123000, 999));
        assertEquals(q720, player.getCurrentPlaybackQuality());
        player.setPlaybackQuality(MediaPlayer.PlaybackQuality.AUTO_QUALITY);
        assertEquals(MediaPlayer.PlaybackQuality.AUTO_QUALITY, player.getCurrentPlaybackQuality());

        player.setPlaybackSpeed(1.5f);
        assertEquals(1.5f, player.getCurrentPlaybackSpeed(), 0.001f);
        player.next();
        assertTrue(PlayerRig.await(player::isLoaded, 20000));
        assertEquals(1.5f, player.getCurrentPlaybackSpeed(), 0.001f);
        player.release();
    }
}
