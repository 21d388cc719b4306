package com.calrorix.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.cast.CastMediaIntentReceiver;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * Cast playback, on the cast stand-in (a run's receiver starts the session): the cast player
 * loads the playing talk on the receiver, plays, pauses and seeks there, and sends subtitle choices on its
 * own subtitle channel: first "off", then the chosen language (one language only).
 */
@RunWith(AppHost.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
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

    /**
     * Cast from the player screen: the cast button offers the receiver the run asked for; choosing it hands
     * the playing talk to the cast player, whose controls and subtitle channel reach the receiver, and which the
     * cast notification's buttons drive once the screen has handed it to the player service.
     */
    @Test
    public void choosingTheOfferedReceiverCastsThePlayingTalkAndItsSubtitles() throws Exception {
        System.setProperty(CastContext.RECEIVER_PROPERTY, "Living room");
        VideoActivity d = PlayerRig.deps();
        try {
            PlayerRig.storeTalk(d, 101);
            Application app = ApplicationProvider.getApplicationContext();
            Intent intent = new Intent(app, VideoActivity.class).putExtra(VideoActivity.EXTRA_TALK_ID, 101L);
            ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
            VideoActivity screen = controller.get();
            final PlayerView view = screen.findViewById(R.id.videoView);
            assertTrue("playing", PlayerRig.await(() -> view.getPlayer() != null && view.getPlayer().isPlaying(), 20000));

            Toolbar toolbar = screen.findViewById(R.id.toolbar);
            toolbar.getMenu().findItem(R.id.cast).getActionView().performClick();
            PlayerRig.await(() -> ShadowDialog.getLatestDialog() != null, 2000);
            ListView receivers = ShadowDialog.getLatestDialog().findViewById(androidx.mediarouter.R.id.mr_chooser_list);
            assertEquals(1, receivers.getAdapter().getCount());
            receivers.performItemClick(receivers.getChildAt(0), 0, 0);

            CastSession session = d.castContextProvider.get().getSessionManager().getCurrentCastSession();
            RemoteMediaClient receiver = session.getRemoteMediaClient();
            assertTrue("loaded", PlayerRig.await(() -> receiver.getStreamDuration() > 0, 5000));
            assertEquals(101, receiver.getMediaStatus().getCustomData().getJSONArray("talkIds").getLong(0));
            // the screen is made again around the cast player
            VideoActivity casting = controller.get();
            android.widget.TextView playingOn = casting.findViewById(R.id.playingOnOverlay);
            assertEquals(View.VISIBLE, playingOn.getVisibility());
            assertTrue(String.valueOf(playingOn.getText()), String.valueOf(playingOn.getText()).contains("Living room"));
            com.calrorix.android.view.ScreenPng.of(casting, "VideoActivity_cast");

            boolean playing = receiver.isPlaying();
            casting.findViewById(R.id.playPauseIndicatorClick).performClick();
            assertEquals(!playing, receiver.isPlaying());
            long at = receiver.getApproximateStreamPosition();
            casting.findViewById(R.id.skipForwardIndicator).performClick();
            assertEquals(at + 15000, receiver.getApproximateStreamPosition());
            casting.findViewById(R.id.skipBackIndicator).performClick();
            assertEquals(at, receiver.getApproximateStreamPosition());
            // a subtitle language chosen on the screen goes over the custom channel
            casting.findViewById(R.id.closedCaptionIndicator).performClick();
            assertTrue(PlayerRig.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 3000));
            ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            int pick = 0;
            while (!String.valueOf(languages.getAdapter().getItem(pick)).startsWith("Espa")) pick++;
            languages.performItemClick(null, pick, pick);
            PlayerRig.await(() -> false, 500);
            List<String[]> sent = session.getSentMessages();
            String[] off = sent.get(sent.size() - 2), on = sent.get(sent.size() - 1);
            assertEquals(SUBTITLES_NS, off[0]);
            assertFalse(new JSONObject(off[1]).getBoolean("useSubtitles"));
            assertFalse(new JSONObject(off[1]).has("language"));
            assertEquals(SUBTITLES_NS, on[0]);
            assertTrue(new JSONObject(on[1]).getBoolean("useSubtitles"));
            assertEquals("es", new JSONObject(on[1]).getString("language"));
            // the player's next analytics hit names the subtitle state; only the video player reports an ad structure
            casting.findViewById(R.id.playPauseIndicatorClick).performClick();
            List<Map<String, String>> hits = GoogleAnalytics.getInstance(app).getSentHits();
            Map<String, String> hit = hits.get(hits.size() - 1);
            assertTrue(hit.get("&cd20"), hit.get("&cd20").startsWith("sub_lang:es,dual_subs:0,fallback_subs:"));
            assertFalse(hit.containsKey("&cd23"));

            // the screen hands the cast player over (cast bus); the notification's buttons drive it
            controller.pause().stop();
            app.sendBroadcast(new Intent(CastMediaIntentReceiver.ACTION_SKIP_FORWARD_15).setClass(app, CastMediaIntentReceiver.class));
            assertTrue(PlayerRig.await(() -> receiver.getApproximateStreamPosition() == at + 15000, 2000));
        } finally {
            d.castContextProvider.get().getSessionManager().endCurrentSession(true);
            System.clearProperty(CastContext.RECEIVER_PROPERTY);
        }
    }
}
