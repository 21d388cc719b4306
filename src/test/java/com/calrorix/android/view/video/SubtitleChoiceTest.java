package com.calrorix.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.calrorix.android.AppHost;
import com.calrorix.android.model.Language;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/**
 * The subtitle choice the player screen makes for a talk of the server's data (101 in English
 * with Spanish and French, 102 in Spanish with English, 103 in English only): the user's language
 * when the talk has it (with English as the second line when dual subtitles are on); when it is
 * missing, English with fallback on, or with fallback off English only for a talk not spoken in
 * English; none for an English talk.
 */
@RunWith(AppHost.class)
public class SubtitleChoiceTest {

    @BeforeClass
    public static void server() throws Exception {
        PlayerRig.startServer();
    }

    @AfterClass
    public static void stop() {
        System.clearProperty(com.calrorix.android.utility.HostOverride.PROPERTY);
    }

    /** The languages the presenter picks for a talk of the server's data, the user preferring {@code preferred}. */
    private static Pair<Language, Language> choice(long talkId, String preferred, boolean fallback, boolean dual)
            throws Exception {
        VideoActivity d = PlayerRig.deps();
        // The talk, its languages and the language list as the content update stores them.
        PlayerRig.storeTalk(d, talkId);
        d.sharedPreferences.edit().putString("subtitle_language_abbreviation", preferred).commit();
        d.userDataStore.setFallbackSubtitlesEnabled(fallback);
        d.userDataStore.setDualSubtitlesEnabled(dual);

        final VideoMediaPlayer player = PlayerRig.videoPlayer(d);
        player.addToPlaybackQueue(PlayerRig.media(talkId, false));
        player.play();
        d.videoPresenter.attachPlayer(player);
        player.subtitleLanguageUpdated(new Language("-", "xx", null, 99, 0), null);
        d.videoPresenter.updateMediaDisplay(player.getCurrent());
        PlayerRig.await(() -> player.getCurrentSubtitleLanguages().first == null
                || !"xx".equals(player.getCurrentSubtitleLanguages().first.abbreviation), 5000);
        PlayerRig.await(() -> false, 1000);
        Pair<Language, Language> chosen = player.getCurrentSubtitleLanguages();
        player.release();
        return chosen;
    }

    private static String abbreviation(Language language) {
        return language == null ? null : language.abbreviation;
    }

    @Test
    public void theUsersLanguageWhenTheTalkHasItWithEnglishAsTheSecondLine() throws Exception {
        Pair<Language, Language> dual = choice(101, "es", false, true);
        assertEquals("es", abbreviation(dual.first));
        assertEquals("en", abbreviation(dual.second));
        // the player fetched the chosen language's WebVTT track of the talk's HLS from the server, no other
        List<String> requests = PlayerRig.server.requestLog();
        assertTrue(requests.toString(), requests.contains("GET /hls/101/subs/es.vtt"));
        assertFalse(requests.toString(), requests.contains("GET /hls/101/subs/fr.vtt"));
        Pair<Language, Language> single = choice(101, "es", false, false);
        assertEquals("es", abbreviation(single.first));
        assertNull(single.second);
    }

    @Test
    public void aMissingLanguageFallsBackToEnglishOnlyByTheRules() throws Exception {
        assertEquals("en", abbreviation(choice(103, "fr", true, false).first));
        assertEquals("en", abbreviation(choice(102, "fr", false, false).first));
        assertNull(choice(103, "fr", false, false).first);
    }
}
