package com.calrorix.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watching from the screen (with the speed and quality dialogs and the comScore use count): the player screen, opened with a talk id as the detail screen opens it,
 * binds PlayerService, builds the video player and plays the talk's stream from the stub server.
 */
@RunWith(AppHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        PlayerRig.startServer();
    }

    @AfterClass
    public static void stop() {
        System.clearProperty(com.calrorix.android.utility.HostOverride.PROPERTY);
    }

    @Test
    public void aTalkOpenedFromItsDetailPlays() throws Exception {
        VideoActivity d = PlayerRig.deps();
        PlayerRig.storeTalk(d, 101);

        Application app = ApplicationProvider.getApplicationContext();

        Intent intent = new Intent(app, VideoActivity.class).putExtra(VideoActivity.EXTRA_TALK_ID, 101L);
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity activity = controller.get();
        final PlayerView view = activity.findViewById(R.id.videoView);
        assertNotNull(view);
        assertTrue("playing", PlayerRig.await(() -> view.getPlayer() != null && view.getPlayer().isPlaying()
                && view.getPlayer().getDuration() > 0, 20000));
        assertTrue(view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString()
                .startsWith(PlayerRig.base + "/hls/101/"));

        File png = com.calrorix.android.view.ScreenPng.of(activity, "VideoActivity");

        // the speed indicator opens the speed dialog; the chosen speed is the player's
        activity.findViewById(R.id.playbackSpeedIndicator).performClick();
        androidx.appcompat.app.AlertDialog speeds = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.calrorix.android.view.ScreenPng.of(speeds.getWindow().getDecorView(), "VideoActivity_speed");
        String chosen = String.valueOf(speeds.getListView().getAdapter().getItem(2));
        speeds.getListView().performItemClick(null, 2, 2);
        assertTrue(PlayerRig.await(() -> Math.abs(view.getPlayer().getPlaybackParameters().speed
                - Float.parseFloat(chosen.replace("x", ""))) < 0.01, 2000));
        // the quality button shows the current quality and opens the quality dialog (auto and the stream's three)
        android.widget.TextView quality = activity.findViewById(R.id.playbackQualityIndicator);
        assertTrue("quality", PlayerRig.await(quality::isEnabled, 3000));
        assertEquals(activity.getString(R.string.playback_quality_auto), quality.getText().toString());
        quality.performClick();
        androidx.appcompat.app.AlertDialog qualities = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(4, qualities.getListView().getAdapter().getCount());
        // fullscreen: turned to landscape, the talk plays on under the landscape controls, which fade out
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTrue(activity.findViewById(R.id.controlsWrapperLandscape).isShown());
        com.calrorix.android.view.ScreenPng.of(activity, "VideoActivity_landscape");
        PlayerRig.await(() -> false, 6000);
        assertTrue("playing in landscape", ((PlayerView) activity.findViewById(R.id.videoView)).getPlayer().isPlaying());
        assertTrue(!activity.findViewById(R.id.controlsWrapperLandscape).isShown());
        // comScore: the player screen counts as active use while it is in front
        assertTrue(com.comscore.Analytics.isUxActive());
        controller.pause();
        assertTrue(!com.comscore.Analytics.isUxActive());
        controller.stop().destroy();
        assertEquals(true, png.length() > 0);
    }

    /**
     * Fallback subtitles: with Español chosen in the subtitle settings and fallback turned on there, a talk with only
     * English subtitles plays with the English track, shown once, and says so.
     */
    @Test
    public void aTalkWithoutTheChosenLanguagePlaysWithEnglishSubtitlesAndSaysSo() throws Exception {
        spanishWithSetting(103, R.id.fallbackSubtitles);

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoActivity.class).putExtra(VideoActivity.EXTRA_TALK_ID, 103L);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        PlayerView view = activity.findViewById(R.id.videoView);
        assertTrue("playing", PlayerRig.await(() -> view.getPlayer() != null && view.getPlayer().isPlaying(), 20000));
        assertEquals("en", view.getPlayer().getCurrentTracks().getGroups().stream().filter(g -> g.isSelected()
                && g.getType() == com.google.android.exoplayer2.C.TRACK_TYPE_TEXT).findFirst().get().getTrackFormat(0).language);
        // the first time in its longer form, which says that fallback subtitles are now on
        android.widget.TextView message = activity.findViewById(R.id.snackbar_text);
        assertEquals(activity.getString(R.string.fallback_subtitles_showing_snackbar_override), String.valueOf(message.getText()));
        // the English line shows once: in the first caption line, not again in the second or in the player view's own subtitles
        android.widget.TextView primary = activity.findViewById(R.id.videoCaptionTextPrimary);
        assertTrue("captions", PlayerRig.await(() -> primary.isShown() && primary.getText().length() > 0, 15000));
        assertEquals("", String.valueOf(((android.widget.TextView) activity.findViewById(R.id.videoCaptionTextSecondary)).getText()));
        assertTrue(!view.getSubtitleView().isShown());
        com.calrorix.android.view.ScreenPng.of(activity, "VideoActivity_fallback");
    }

    /**
     * Dual subtitles: with Español chosen in the subtitle settings and dual subtitles turned on there, a talk with
     * Spanish and English subtitles shows the Spanish line over the English one, whose track comes from the server.
     */
    @Test
    public void dualSubtitlesShowTheChosenLanguageOverEnglish() throws Exception {
        spanishWithSetting(102, R.id.dualSubtitles);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoActivity.class).putExtra(VideoActivity.EXTRA_TALK_ID, 102L);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        android.widget.TextView primary = activity.findViewById(R.id.videoCaptionTextPrimary);
        android.widget.TextView secondary = activity.findViewById(R.id.videoCaptionTextSecondary);
        assertTrue("both lines", PlayerRig.await(() -> primary.isShown() && primary.getText().length() > 0
                && secondary.isShown() && secondary.getText().length() > 0, 20000));
        assertEquals("Ben Ortiz: Por qué dormimos", String.valueOf(primary.getText()));
        assertEquals("Ben Ortiz: Why we need to sleep", String.valueOf(secondary.getText()));
        assertTrue(PlayerRig.server.requestLog().contains("GET /hls/102/subs/en.vtt"));
    }

    /**
     * Dual subtitles on a talk listed with Spanish whose stream has only English, marked DEFAULT: the first line takes
     * that English track, the second line is never given the same track, and the talk plays on.
     */
    @Test
    public void dualSubtitlesNeverBindBothLinesToTheDefaultEnglishTrack() throws Exception {
        spanishWithSetting(104, R.id.dualSubtitles);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoActivity.class).putExtra(VideoActivity.EXTRA_TALK_ID, 104L);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        PlayerView view = activity.findViewById(R.id.videoView);
        assertTrue("player", PlayerRig.await(() -> view.getPlayer() != null, 5000));
        ExoPlayer player = (ExoPlayer) view.getPlayer();
        AtomicBoolean shared = new AtomicBoolean();
        player.addListener(new Player.Listener() {
            @Override
            public void onTracksChanged(Tracks tracks) {
                Set<TrackGroup> textGroups = new HashSet<>();
                for (int i = 0; i < player.getRendererCount(); i++) {
                    TrackSelection selection = player.getCurrentTrackSelections().get(i);
                    if (player.getRendererType(i) == C.TRACK_TYPE_TEXT && selection != null && !textGroups.add(selection.getTrackGroup())) {
                        shared.set(true);
                    }
                }
            }
        });
        TextView primary = activity.findViewById(R.id.videoCaptionTextPrimary);
        assertTrue("English line", PlayerRig.await(() -> player.isPlaying() && primary.isShown() && primary.getText().length() > 0, 20000));
        assertEquals("Dana Reyes: Maps of the sea floor", String.valueOf(primary.getText()));
        PlayerRig.await(() -> false, 2000);
        assertTrue("playing", player.isPlaying());
        assertNull(player.getPlayerError());
        assertFalse("both lines bound to one track group", shared.get());
    }

    /**
     * With no subtitle language chosen yet, a talk in Spanish plays with English subtitles; choosing Español in the
     * player's subtitle dialog offers dual subtitles, and turning them on keeps the talk playing with them on.
     */
    @Test
    public void choosingALanguageOverTheDefaultEnglishOffersDualSubtitles() throws Exception {
        VideoActivity d = PlayerRig.deps();
        PlayerRig.storeTalk(d, 102);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoActivity.class).putExtra(VideoActivity.EXTRA_TALK_ID, 102L);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        PlayerView view = activity.findViewById(R.id.videoView);
        android.widget.TextView primary = activity.findViewById(R.id.videoCaptionTextPrimary);
        assertTrue("English line", PlayerRig.await(() -> view.getPlayer() != null && view.getPlayer().isPlaying()
                && primary.isShown() && primary.getText().length() > 0, 20000));

        activity.findViewById(R.id.closedCaptionIndicator).performClick();
        assertTrue("dialog", PlayerRig.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 3000));
        android.widget.ListView languages = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < languages.getAdapter().getCount(); i++) {
            if ("Español".equals(String.valueOf(languages.getAdapter().getItem(i)))) languages.performItemClick(null, i, i);
        }
        assertTrue("offer", PlayerRig.await(() -> activity.findViewById(R.id.snackbar_action) != null, 3000));
        activity.findViewById(R.id.snackbar_action).performClick();
        PlayerRig.await(() -> false, 500);
        assertTrue(d.userDataStore.isDualSubtitlesEnabled());
        assertTrue("playing", view.getPlayer().isPlaying());
    }

    /** Chooses Español in the subtitle settings screen and turns on the setting of the given row. */
    private static void spanishWithSetting(long talkId, int settingRow) throws Exception {
        PlayerRig.storeTalk(PlayerRig.deps(), talkId);
        com.calrorix.android.view.settings.subtitles.SubtitleSettingsActivity settings = Robolectric.buildActivity(
                com.calrorix.android.view.settings.subtitles.SubtitleSettingsActivity.class).setup().get();
        settings.findViewById(R.id.subtitleLanguage).performClick();
        PlayerRig.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 3000);
        android.widget.ListView languages = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < languages.getAdapter().getCount(); i++) {
            if ("Español".equals(String.valueOf(languages.getAdapter().getItem(i)))) languages.performItemClick(null, i, i);
        }
        PlayerRig.await(() -> false, 500);
        if (!((android.widget.CheckBox) settings.findViewById(settingRow).findViewById(R.id.checkbox)).isChecked()) settings.findViewById(settingRow).performClick();
        PlayerRig.await(() -> false, 500);
    }
}
