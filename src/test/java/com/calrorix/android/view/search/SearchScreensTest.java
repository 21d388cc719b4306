/*
 * Drives the search screens through their real views and presenter and checks only what they show
 * or store. Each test builds an activity with an explicit intent. It then calls settle() so that
 * work done off the main thread can post back before anything is read. When one screen starts
 * another for a result, the test builds the second screen from the recorded intent and hands its
 * result back with receiveResult, playing both sides of the exchange. Tests that look for talks,
 * events or topics by their text call ReferenceApplicationUnderTest.contentUpdate() first.
 * withText finds views by their exact shown text, so rows without a usable id can still be tapped.
 */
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
import android.widget.TextView;
import android.view.ViewGroup;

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

/** Search through the screens: a submitted query is searched and blank input is not; voice input fills the field; a topic's list filters by subtitle language; the recent queries open. */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchScreensTest {

    /**
     * JUnit makes a new test instance for each test method, so this context is fetched again for
     * every test; it is used only as the package for explicit intents.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Gives off-thread work about 500 ms of real time (20 rounds of 25 ms) and runs the main
     * looper's queued tasks after each sleep, so results posted from worker threads reach the
     * views. It does not wait for any condition, so slower work would still be unfinished when the
     * caller asserts.
     */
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
        // The starting visibilities are captured rather than assumed, so the blank-input check
        // holds whichever of the two views the screen shows first.
        int resultsBefore = results.getVisibility();
        int emptyBefore = empty.getVisibility();
        // A query of spaces only must leave both views exactly as they were.
        search.presenter.presentSearchSubmitted("   ");
        settle();
        assertEquals(resultsBefore, results.getVisibility());
        assertEquals(emptyBefore, empty.getVisibility());

        // The same kind of surrounding spaces, but with a word, so the only difference from the
        // blank case is the text itself.
        search.presenter.presentSearchSubmitted("  ideas ");
        settle();
        // The search ran to its end: loading is hidden and either results or the no-results view shows.
        assertTrue(search.findViewById(R.id.search_main_loading).getVisibility() != View.VISIBLE);
        // This test runs no content update, so it accepts either outcome and checks only that the
        // search finished.
        assertTrue(results.getVisibility() == View.VISIBLE || empty.getVisibility() == View.VISIBLE);
    }

    /**
     * Depth-first, parent before children, returns the first TextView (or subclass) whose text
     * equals the given text exactly, or null. For example, looking for "bridges" does not match a
     * view showing "How bridges carry load".
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        // A leaf that is not a TextView cannot match and has no children to search.
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Search's recent history opens the recent queries; the one picked goes into the field and is searched. */
    @Test
    public void recentQueriesOpenFromSearchAndThePickedOneIsSearched() throws Exception {
        // Content must be loaded before the search at 94, so that "bridges" finds the talk checked
        // at 116.
        ReferenceApplicationUnderTest.contentUpdate();
        SearchActivity earlier = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
        // A first instance submits "bridges" only to put it into the recent history that the next
        // instance reads.
        earlier.presenter.presentSearchSubmitted("bridges");
        settle();

        // A fresh instance, so its recent history section is built with the query already stored.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
        settle();
        // If the label is not shown, withText returns null and the click fails the test with a
        // NullPointerException.
        withText(search.getWindow().getDecorView(), search.getString(R.string.search_more_from_recent_history)).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(SearchQueryActivity.class.getName(), asked.intent.getComponent().getClassName());

        // Built from the exact intent that search sent, so any extras it carries reach the query
        // screen.
        SearchQueryActivity queries = Robolectric.buildActivity(SearchQueryActivity.class, asked.intent).setup().get();
        settle();
        ScreenPng.of(queries, "SearchQueryActivity");
        RecyclerView list = queries.findViewById(R.id.recycler);
        // newest first
        assertEquals("bridges", String.valueOf(((TextView) list.getChildAt(0).findViewById(R.id.text)).getText()));
        // Tapping the newest row must set a result and finish the query screen.
        list.getChildAt(0).performClick();
        assertTrue(queries.isFinishing());

        // Delivers the query screen's result code and intent to search against the original
        // request, as the system would on return.
        shadowOf(search).receiveResult(asked.intent, shadowOf(queries).getResultCode(), shadowOf(queries).getResultIntent());
        settle();
        assertEquals("bridges", ((EditText) search.findViewById(R.id.search_field)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_recycler).getVisibility());
        // Search must show the matching talk's title in its results, not just put the query into
        // the field.
        assertNotNull(withText(search.findViewById(R.id.search_recycler), "How bridges carry load"));
        ScreenPng.of(search, "SearchActivity_recent_query");
    }

    /** Voice input: the mic asks the speech recognizer; what it heard goes into the search field (the autocomplete's input). */
    @Test
    public void voiceInputIsSearched() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
        // The mic must start the speech recognizer for a result, checked by the action on the next
        // line.
        search.findViewById(R.id.search_icon).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // Replies as a recognizer would: RESULT_OK with a one-element EXTRA_RESULTS list,
        // ["bridges"].
        shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("bridges"))));
        // Waits twice, about 1 s in all, before the field is read.
        settle();
        settle();
        assertEquals("bridges", ((EditText) search.findViewById(R.id.search_field)).getText().toString());
        ScreenPng.of(search, "SearchActivity_voice");
    }

    /** An event's row lists that event's talks under its name. */
    @Test
    public void anEventsRowListsItsTalks() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        com.calrorix.android.view.search.events.EventsActivity events = Robolectric.buildActivity(
                com.calrorix.android.view.search.events.EventsActivity.class).setup().get();
        settle();
        while (shadowOf(events).getNextStartedActivity() != null) {
            // what the app started before
        }
        // The event's name is found by its text and the test then climbs to the clickable row. If
        // no ancestor has the id row, the cast or the loop fails the test.
        View row = withText(events.getWindow().getDecorView(), "City Salon 2020");
        while (row.getId() != R.id.row) row = (View) row.getParent();
        row.performClick();
        Intent next = shadowOf(events).getNextStartedActivity();
        assertEquals(SimpleTalkListActivity.class.getName(), next.getComponent().getClassName());

        SimpleTalkListActivity list = Robolectric.buildActivity(SimpleTalkListActivity.class, next).setup().get();
        settle();
        // The talk list must take the event's name as its title and hold that event's two talks.
        assertEquals("City Salon 2020", String.valueOf(((Toolbar) list.findViewById(R.id.toolbar)).getTitle()));
        RecyclerView talks = list.findViewById(R.id.recyclerView);
        assertEquals(2, talks.getAdapter().getItemCount());
        ScreenPng.of(list, "SimpleTalkListActivity_event");
    }

    /** With Spanish subtitles chosen in the subtitle settings, a topic's list holds its talks with Spanish subtitles; the filter dialog's "all talks" lists them all and is stored. */
    @Test
    public void aTopicsTalkListFiltersBySubtitleLanguage() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        com.calrorix.android.view.settings.subtitles.SubtitleSettingsActivity subtitles = Robolectric.buildActivity(
                com.calrorix.android.view.settings.subtitles.SubtitleSettingsActivity.class).setup().get();
        // Opens the subtitle-language chooser and picks the entry starting "Espa". The scan at 170
        // runs off the end with an exception if there is none.
        subtitles.findViewById(R.id.subtitleLanguage).performClick();
        settle();
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int spanish = 0;
        while (!String.valueOf(languages.getAdapter().getItem(spanish)).startsWith("Espa")) spanish++;
        // Clicks by position with no view; position and id are passed as the same index.
        languages.performItemClick(null, spanish, spanish);
        settle();

        // the topic "cities": talk 101 has Spanish subtitles, talk 103 English only
        Intent intent = new Intent(app, SimpleTalkListActivity.class).putExtra(SimpleTalkListActivity.QUERY_TAG_SLUG, "cities");
        SimpleTalkListActivity list = Robolectric.buildActivity(SimpleTalkListActivity.class, intent).setup().get();
        settle();
        RecyclerView talks = list.findViewById(R.id.recyclerView);
        // Of the topic's two talks, only the one with Spanish subtitles stays in the list.
        assertEquals(1, talks.getAdapter().getItemCount());
        ScreenPng.of(list, "SimpleTalkListActivity");
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sort, 0);
        settle();
        // The sort action opens the filter dialog, read back as the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ScreenPng.of(dialog.getWindow().getDecorView(), "SimpleTalkListActivity_filter");
        ListView choices = dialog.getListView();
        assertEquals(2, choices.getAdapter().getCount());
        // Position 1 is the "all talks" choice. Tapping it must show both talks, store the filter
        // as off and close the dialog.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        settle();
        assertEquals(2, talks.getAdapter().getItemCount());
        assertFalse(list.userDataStore.getFilterTopicsBySubtitle());
        assertFalse(dialog.isShowing());
    }
}
