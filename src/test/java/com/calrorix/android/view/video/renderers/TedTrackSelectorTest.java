/*
 * Checks the static helpers a selector uses to pick a secondary text track and to compare language
 * tags, and where it keeps its preferred languages: the secondary one on the selector itself, the
 * primary one in its parameters. Each selection test builds groups of single WebVTT formats and
 * calls the selector directly, with no player.
 */
package com.calrorix.android.view.video.renderers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The second subtitle line: which text track the selector gives the secondary renderer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.calrorix.android.PlainHostApplication.class)
public class TedTrackSelectorTest {

    /**
     * One WebVTT format carrying only a mime type and a language, so nothing else can sway the
     * selection.
     */
    private static Format text(String language) {
        return new Format.Builder().setSampleMimeType(MimeTypes.TEXT_VTT).setLanguage(language).build();
    }

    /**
     * One group per language, each holding a single track, so a chosen group's index equals the
     * language's position in the arguments and the chosen track index is always 0.
     */
    private static TrackGroupArray groups(String... languages) {
        TrackGroup[] groups = new TrackGroup[languages.length];
        for (int i = 0; i < languages.length; i++) {
            groups[i] = new TrackGroup(text(languages[i]));
        }
        return new TrackGroupArray(groups);
    }

    @Test
    public void secondaryLanguagePicksTheFirstTrackInThatLanguage() {
        TrackGroupArray groups = groups("en", "fr", "fr-CA");
        ExoTrackSelection.Definition chosen = TedTrackSelector.selectSecondaryTextTrack(groups, "fr");
        // The plain "fr" group at index 1 is taken before the later "fr-CA" one; assertSame checks
        // group identity, not equality.
        assertSame(groups.get(1), chosen.group);
        assertEquals(0, chosen.tracks[0]);
    }

    @Test
    public void noSecondaryLanguageOrNoMatchingTrackMeansNoSecondLine() {
        TrackGroupArray groups = groups("en", "es");
        // Null, empty and unmatched languages all give null instead of a definition.
        assertNull(TedTrackSelector.selectSecondaryTextTrack(groups, null));
        assertNull(TedTrackSelector.selectSecondaryTextTrack(groups, ""));
        assertNull(TedTrackSelector.selectSecondaryTextTrack(groups, "ja"));
    }

    @Test
    public void languagesMatchIgnoringCaseAndRegion() {
        // Only the primary subtag is compared, ignoring case, so a region on either side still
        // matches.
        assertTrue(TedTrackSelector.languageMatches("pt-BR", "pt"));
        assertTrue(TedTrackSelector.languageMatches("pt", "pt-br"));
        assertTrue(TedTrackSelector.languageMatches("EN", "en"));
        // A longer tag that shares the prefix is a different language, not a region of "pt".
        assertFalse(TedTrackSelector.languageMatches("pt", "ptx"));
        // A null track language never matches.
        assertFalse(TedTrackSelector.languageMatches(null, "en"));
    }

    @Test
    public void secondaryLanguageIsStoredAndPrimaryGoesToTheParameters() {
        // A real selector is built because the setters act on instance state and parameters.
        TedTrackSelector selector = new TedTrackSelector(new AdaptiveTrackSelection.Factory());
        selector.setPreferredSecondaryTextLanguage("fr");
        selector.setPreferredPrimaryTextLanguage("en");
        assertEquals("fr", selector.getPreferredSecondaryTextLanguage());
        // The primary language is placed first in the parameters' preferred text languages.
        assertEquals("en", selector.getParameters().preferredTextLanguages.get(0));
    }
}
