package com.calrorix.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.calrorix.android.model.Language;
import com.calrorix.android.model.TalkLanguages;
import com.calrorix.android.model.TalkMedia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import rx.Observable;

/**
 * C13 The subtitle choice the player screen makes for a talk (English "en", Spanish "es" offered):
 * the user's language when the talk has it (with English as the second line when dual subtitles
 * are on); when it is missing, English with fallback on, or with fallback off English only for a
 * talk not spoken in English; none for an English talk.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleChoiceTest {

    @BeforeClass
    public static void server() throws Exception {
        PlayerRig.startServer();
    }

    @AfterClass
    public static void stop() {
        System.clearProperty(com.calrorix.android.utility.HostOverride.PROPERTY);
    }

    private static void language(SQLiteDatabase database, long id, String abbreviation, String name) {
        ContentValues row = new ContentValues();
        row.put("language_id", id);
        row.put("language_abbreviation", abbreviation);
        row.put("language_name", name);
        row.put("language_count", 1);
        database.insertWithOnConflict("language", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The languages the presenter picks for a talk spoken in {@code nativeLanguage}, the user preferring {@code preferred}. */
    private static Pair<Language, Language> choice(String nativeLanguage, String preferred, boolean fallback, boolean dual)
            throws Exception {
        VideoActivity d = PlayerRig.deps();
        SQLiteDatabase database = d.getDatabase.execute().toBlocking().single();
        language(database, 1, "en", "English");
        language(database, 2, "es", "Español");
        language(database, 3, "fr", "Français");
        PlayerRig.storeTalk(d, 101);
        ContentValues spoken = new ContentValues();
        spoken.put("native_language", nativeLanguage);
        database.update("talk", spoken, "talk_id = ?", new String[]{"101"});
        d.storeTalkLanguages.execute(database, Observable.just(new TalkLanguages(101, List.of("en", "es"))))
                .toBlocking().lastOrDefault(null);
        d.sharedPreferences.edit().putString("subtitle_language_abbreviation", preferred).commit();
        d.userDataStore.setFallbackSubtitlesEnabled(fallback);
        d.userDataStore.setDualSubtitlesEnabled(dual);

        final VideoMediaPlayer player = PlayerRig.videoPlayer(d);
        // The talk as the screen reads it from the catalogue.
        player.addToPlaybackQueue(new TalkMedia(d.getTalks.getForIds(101).toBlocking().single(), null, null, "test", false, false));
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
        Pair<Language, Language> dual = choice("en", "es", false, true);
        assertEquals("es", abbreviation(dual.first));
        assertEquals("en", abbreviation(dual.second));
        Pair<Language, Language> single = choice("en", "es", false, false);
        assertEquals("es", abbreviation(single.first));
        assertNull(single.second);
    }

    @Test
    public void aMissingLanguageFallsBackToEnglishOnlyByTheRules() throws Exception {
        assertEquals("en", abbreviation(choice("en", "fr", true, false).first));
        assertEquals("en", abbreviation(choice("es", "fr", false, false).first));
        assertNull(choice("en", "fr", false, false).first);
    }
}
