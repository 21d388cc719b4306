package com.calrorix.android.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.calrorix.android.view.ScreenPng;
import com.calrorix.android.view.search.querys.SearchQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import org.robolectric.shadows.ShadowLooper;

/** C1, C3, C4 through the screens: a submitted query is searched and blank input is not; voice input fills the field; a topic's list filters by subtitle language; the recent queries open. */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchJobsTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aSubmittedQueryIsSearchedAndBlankInputIsNot() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
        View results = search.findViewById(R.id.search_recycler);
        View empty = search.findViewById(R.id.search_empty_layout);
        int resultsBefore = results.getVisibility();
        int emptyBefore = empty.getVisibility();
        search.presenter.presentSearchSubmitted("   ");
        settle();
        assertEquals(resultsBefore, results.getVisibility());
        assertEquals(emptyBefore, empty.getVisibility());

        search.presenter.presentSearchSubmitted("  ideas ");
        settle();
        // The search ran to its end: loading is hidden and either results or the no-results view shows.
        assertTrue(search.findViewById(R.id.search_main_loading).getVisibility() != View.VISIBLE);
        assertTrue(results.getVisibility() == View.VISIBLE || empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void recentQueriesOpen() throws Exception {
        SearchQueryActivity queries = Robolectric.buildActivity(SearchQueryActivity.class,
                new Intent(app, SearchQueryActivity.class)).setup().get();
        settle();
        assertNotNull(((RecyclerView) queries.findViewById(R.id.recycler)).getAdapter());
    }

    /** C1 voice input: the mic asks the speech recognizer; what it heard goes into the search field (the autocomplete's input). */
    @Test
    public void voiceInputIsSearched() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
        search.findViewById(R.id.search_icon).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("bridges"))));
        settle();
        settle();
        assertEquals("bridges", ((EditText) search.findViewById(R.id.search_field)).getText().toString());
        ScreenPng.of(search, "SearchActivity_voice");
    }

    /** C3: a topic's talk list, with a non-English subtitle language, offers the filter dialog; "all talks" is stored. */
    @Test
    public void aTopicsTalkListFiltersBySubtitleLanguage() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        // the subtitle language as the subtitle settings store it, in the app's own preferences
        java.lang.reflect.Field preferences = com.calrorix.android.ReferenceApplication.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        ((android.content.SharedPreferences) preferences.get(app)).edit().putString("subtitle_language_abbreviation", "es").commit();
        Intent intent = new Intent(app, SimpleTalkListActivity.class).putExtra(SimpleTalkListActivity.QUERY_TAG_SLUG, "engineering");
        SimpleTalkListActivity list = Robolectric.buildActivity(SimpleTalkListActivity.class, intent).setup().get();
        settle();
        list.userDataStore.setFilterTopicsBySubtitle(true);
        ScreenPng.of(list, "SimpleTalkListActivity");
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sort, 0);
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ScreenPng.of(dialog.getWindow().getDecorView(), "SimpleTalkListActivity_filter");
        ListView choices = dialog.getListView();
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        settle();
        assertFalse(list.userDataStore.getFilterTopicsBySubtitle());
        assertFalse(dialog.isShowing());
    }
}
