package com.calrorix.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.model.Language;
import com.google.android.gms.cast.framework.CastSession;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * C15 Cast playback, on the cast stand-in (a stand-in device starts the session): the cast player
 * loads the queue on the receiver, plays, pauses and seeks there, and sends subtitle choices on its
 * own subtitle channel: first "off", then the primary language (one language only).
 */
@RunWith(RobolectricTestRunner.class)
public class CastPlaybackTest {
    private static final String SUBTITLES_NS = "urn:x-cast:com.calrorix.cast.subtitles";

    @BeforeClass
    public static void server() throws Exception {
        PlayerRig.startServer();
    }

    @AfterClass
    public static void stop() {
        System.clearProperty(com.calrorix.android.utility.HostOverride.PROPERTY);
    }

    @Test
    public void castsTheQueueAndSendsSubtitlesOnItsChannel() throws Exception {
        VideoActivity d = PlayerRig.deps();
        assertTrue(d.castContextProvider.isAvailable());
        ChromecastMediaPlayer player = new ChromecastMediaPlayer(d.handler, d.castContextProvider,
                d.chromecastMediaCache, d.staticConfiguration, "test", d.userDataStore);
        CastSession session = new CastSession("Living room");
        d.castContextProvider.get().getSessionManager().startSession(session);
        assertEquals("Living room", player.getDeviceName());

        player.addToPlaybackQueue(PlayerRig.media(101, false), PlayerRig.media(102, false));
        assertTrue(session.getRemoteMediaClient().getMediaInfo() != null);
        player.play();
        assertTrue(player.isPlaying());
        player.seekTo(30000);
        assertEquals(30000, session.getRemoteMediaClient().getApproximateStreamPosition());
        player.pause();
        assertFalse(player.isPlaying());

        player.subtitleLanguageUpdated(new Language("Español", "es", null, 2, 0), new Language("Français", "fr", null, 3, 0));
        List<String[]> sent = session.getSentMessages();
        assertEquals(2, sent.size());
        assertEquals(SUBTITLES_NS, sent.get(0)[0]);
        JSONObject off = new JSONObject(sent.get(0)[1]);
        assertFalse(off.getBoolean("useSubtitles"));
        assertFalse(off.has("language"));
        JSONObject on = new JSONObject(sent.get(1)[1]);
        assertTrue(on.getBoolean("useSubtitles"));
        assertEquals("es", on.getString("language"));
        assertEquals("es", player.getCurrentSubtitleLanguages().first.abbreviation);
        assertEquals(null, player.getCurrentSubtitleLanguages().second);

        d.castContextProvider.get().getSessionManager().endCurrentSession(true);
    }
}
