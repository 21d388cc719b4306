/*
 * Drives one player built by PlayerRig through three subtitle choices in a fixed order: a Spanish
 * and French pair, then none, then a French and Spanish pair while an AdWrapper reports an ad
 * playing. After each call it reads the pair back from getCurrentSubtitleLanguages and reads the
 * preferred text languages from the underlying player's track selection parameters. The ad step
 * has to come last, because nothing detaches the wrapper or clears its playing flag before
 * release.
 */
package com.calrorix.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.AppHost;
import com.calrorix.android.model.Language;
import com.calrorix.android.view.video.ads.AdWrapper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Subtitles in the player: the chosen pair (primary, second line) reaches the track selector,
 * the primary as the preferred text language; turning them off clears both; during an ad break a
 * choice is not applied and both read as none.
 */
@RunWith(AppHost.class)
public class SubtitleLanguagesTest {
    /**
     * Only the codes "es" and "fr" are checked against the track selector; the test compares the
     * objects themselves by equality with what the player reports.
     */
    private static final Language ES = new Language("Español", "es", null, 2, 0);
    private static final Language FR = new Language("Français", "fr", null, 3, 0);

    @BeforeClass
    public static void server() throws Exception {
        // The stub server is started once and shared by every test in the class.
        PlayerRig.startServer();
    }

    @AfterClass
    public static void stop() {
        // Clears the host override property so that it does not carry over into later test classes
        // run in the same JVM.
        System.clearProperty(com.calrorix.android.utility.HostOverride.PROPERTY);
    }

    @Test
    public void dualSubtitlesReachTheSelectorAndAdsHoldThemBack() {
        VideoActivity d = PlayerRig.deps();
        VideoMediaPlayer player = PlayerRig.videoPlayer(d);

        // The first language of the pair, ES, is expected at index 0 of the preferred text
        // languages.
        player.subtitleLanguageUpdated(ES, FR);
        assertEquals(ES, player.getCurrentSubtitleLanguages().first);
        assertEquals(FR, player.getCurrentSubtitleLanguages().second);
        assertEquals("es", player.getPlayer().getTrackSelectionParameters().preferredTextLanguages.get(0));

        // Passing null for both languages turns subtitles off, and the preferred list is expected
        // to be empty rather than to hold a null.
        player.subtitleLanguageUpdated(null, null);
        assertNull(player.getCurrentSubtitleLanguages().first);
        assertNull(player.getCurrentSubtitleLanguages().second);
        assertTrue(player.getPlayer().getTrackSelectionParameters().preferredTextLanguages.isEmpty());

        AdWrapper wrapper = new AdWrapper(ApplicationProvider.getApplicationContext(), d.getDaiEnabled, d.getDynamicConfiguration);
        player.attachAdWrapper(wrapper);
        // The ad flag is set after the wrapper is attached, so the next choice arrives mid-break
        // and is expected to be dropped. This leaves the cleared state from the previous step.
        wrapper.setPlayingAd(true);
        player.subtitleLanguageUpdated(FR, ES);
        assertNull(player.getCurrentSubtitleLanguages().first);
        assertTrue(player.getPlayer().getTrackSelectionParameters().preferredTextLanguages.isEmpty());
        player.release();
    }
}
