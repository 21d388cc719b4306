/*
 * Drives the audio-only player against the stub content server. Each test builds a fresh
 * AudioMediaPlayer from the injected collaborators of an unstarted VideoActivity and queues talks
 * that PlayerRig stores from the server's data. PlayerRig.await then runs the main looper until a
 * condition holds, which lets ExoPlayer's callbacks and the service's broadcasts take effect. The
 * last test wraps the player for PlayerService and steers it only through the service's broadcast
 * actions.
 */
package com.calrorix.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import android.app.Notification;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.exoplayer2.C;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Listen only: the audio player plays a talk's stream from the stub server with video tracks
 * off. Background playback: handed to PlayerService while the app is in the background, it
 * shows the media notification and obeys its pause / +15 s / next / previous actions.
 */
@RunWith(AppHost.class)
public class ListenAndBackgroundTest {

    /**
     * PlayerRig.startServer returns early once a server exists, so every test class in the run
     * shares one server and one host override.
     */
    @BeforeClass
    public static void server() throws Exception {
        PlayerRig.startServer();
    }

    @AfterClass
    public static void stop() {
        // Only the host override property is cleared; the shared server keeps running for later
        // classes.
        System.clearProperty(com.calrorix.android.utility.HostOverride.PROPERTY);
    }

    /**
     * Each call gives a new player, but its collaborators come from the app's single component, so
     * settings written through userDataStore carry over to it.
     */
    private static AudioMediaPlayer audioPlayer(VideoActivity d) {
        return new AudioMediaPlayer(ApplicationProvider.getApplicationContext(), d.userDataStore, d.playbackTracker,
                d.kibanaExoTracker, d.mediaSourceProvider);
    }

    @Test
    public void listenOnlyPlaysTheStreamWithoutVideo() throws Exception {
        final AudioMediaPlayer player = audioPlayer(PlayerRig.deps());
        // The check is made before anything is queued, so listen-only is set when the player is
        // built, not per talk.
        assertTrue(player.getPlayer().getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_VIDEO));
        player.addToPlaybackQueue(PlayerRig.media(101, true));
        player.play();
        // The long timeout covers loading the HLS playlist, because await idles the looper in 50
        // ms steps between 20 ms sleeps.
        assertTrue("ready", PlayerRig.await(player::isLoaded, 20000));
        assertTrue(player.isPlaying());
        assertTrue(player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString()
                .startsWith(PlayerRig.base + "/hls/101/"));
        player.release();
    }

    @Test
    public void theFirstTalkOfTheQueueCanBePickedAgain() throws Exception {
        final AudioMediaPlayer player = audioPlayer(PlayerRig.deps());
        player.addToPlaybackQueue(PlayerRig.media(101, true), PlayerRig.media(102, true));
        player.play();
        assertTrue(PlayerRig.await(player::isLoaded, 20000));
        player.next();
        assertEquals("TalkMedia:102", player.getCurrent().getId());
        // Index 0 is talk 101, the first one queued, even though next has already moved past it.
        player.playFromQueue(0);
        assertEquals("TalkMedia:101", player.getCurrent().getId());
        assertTrue(PlayerRig.await(() -> player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString()
                .startsWith(PlayerRig.base + "/hls/101/"), 5000));
        player.release();
    }

    @Test
    public void previousDuringUpNextGoesBackToTheTalkThatEnded() throws Exception {
        final AudioMediaPlayer player = audioPlayer(PlayerRig.deps());
        player.addToPlaybackQueue(PlayerRig.media(101, true));
        player.addToRelatedPlaybackQueue(PlayerRig.media(102, true));
        player.play();
        assertTrue(PlayerRig.await(player::isLoaded, 20000));
        // as the presenter does when the talk ends and Up Next counts down to the related talk
        player.removeFromRelatedPlaybackQueue(player.exportRelatedPlaybackQueue().get(0));
        player.clearPlaybackQueue();
        assertTrue(player.canPrevious());
        player.previous();
        assertEquals("TalkMedia:101", player.getCurrent().getId());
        player.release();
    }

    @Test
    public void backgroundPlaybackShowsTheNotificationAndTakesItsActions() throws Exception {
        VideoActivity d = PlayerRig.deps();
        // Set before the player is built, so the service sees background playback as allowed.
        d.userDataStore.setBackgroundPlaybackOn(true);
        final AudioMediaPlayer player = audioPlayer(d);
        player.addToPlaybackQueue(PlayerRig.media(101, true), PlayerRig.media(102, true));
        player.play();
        assertTrue(PlayerRig.await(player::isLoaded, 20000));

        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        // The foreground notification is posted on the looper, so await must run it before the
        // notification can be read.
        service.setPlayerState(new PlayerState(new BackgroundMediaPlayer(player), new Intent()));
        PlayerRig.await(() -> shadowOf(service).getLastForegroundNotification() != null, 2000);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull("media notification", notification);
        assertEquals("How bridges carry load", notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals(5, notification.actions.length);
        assertEquals(service.getString(R.string.rewind_button), String.valueOf(notification.actions[1].title));

        // Each action is the service's class name plus a suffix, and it is sent as a broadcast
        // through the service itself.
        String prefix = PlayerService.class.getName();
        service.sendBroadcast(new Intent(prefix + ".action_pause"));
        PlayerRig.await(() -> !player.isPlaying(), 2000);
        assertFalse(player.isPlaying());

        long before = player.position();
        service.sendBroadcast(new Intent(prefix + ".action_skip_forward_15"));
        PlayerRig.await(() -> player.position() >= before + 15000, 3000);
        // The 1000 ms delta allows for the position landing slightly off the exact +15 s seek.
        assertEquals(before + 15000, player.position(), 1000);

        service.sendBroadcast(new Intent(prefix + ".action_next"));
        PlayerRig.await(() -> "TalkMedia:102".equals(player.getCurrent().getId()), 3000);
        assertEquals("TalkMedia:102", player.getCurrent().getId());
        service.sendBroadcast(new Intent(prefix + ".action_previous"));
        PlayerRig.await(() -> "TalkMedia:101".equals(player.getCurrent().getId()), 3000);
        assertEquals("TalkMedia:101", player.getCurrent().getId());

        service.sendBroadcast(new Intent(prefix + ".action_close"));
        // Here await with a false condition only runs the looper for 300 ms, so the close action
        // can finish before the service's player state is checked to be null.
        PlayerRig.await(() -> false, 300);
        assertEquals(null, service.takePlayerState());
    }
}
