package com.calrorix.android.view.home.discover;

import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplicationUnderTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import com.calrorix.android.R;
import com.calrorix.android.view.ScreenPng;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.HomePresenter;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.model.Model;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.Tag;
import com.calrorix.android.userdata.SharedPrefsUserDataStore;
import com.calrorix.android.view.widget.betterrecycler.Grouping;
import com.calrorix.android.view.widget.betterrecycler.LargeImageModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Typed searches go into the search history, which shows when search opens and clears after a confirm; the discover tab's rows and buttons. */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchHistoryTest {

    /** The discover screen as the presenter sees it: keeps what it is given. */
    static class ShownView implements HomeDiscoverView {
        List<Model> items = new ArrayList<>();
        List<Grouping> groupings = new ArrayList<>();
        Function0<Unit> pendingClear;

        @Override public void hideLoading() {}
        @Override public void showLoading() {}
        @Override public void showConfirmClearSearchHistoryDialog(Function0<Unit> clearHistory) { pendingClear = clearHistory; }
        @Override public void setSearchFieldText(String query) {}
        @Override public void shouldStartActivityWithIntent(Intent intent) {}
        @Override public void launchTagDetail(Tag tag, boolean isFromSearch) {}
        @Override public void launchShowAllTags() {}
        @Override public void launchSpeakerDetail(Speaker speaker, boolean isFromSearch) {}
        @Override public void launchShowAllPlaylists() {}
        @Override public void launchShowAllSpeakers() {}
        @Override public void launchShowAllLanguages() {}
        @Override public void setItems(List<? extends Model> series) { items = new ArrayList<>(series); groupings = new ArrayList<>(); }
        @Override public void setItems(List<? extends Model> series, List<Grouping> groupings) {
            items = new ArrayList<>(series);
            this.groupings = new ArrayList<>(groupings);
        }
    }

    @Test
    public void submittedSearchesShowNewestFirstAndClearOnConfirm() {
        // the presenter as the discover tab gets it (the fragment injects itself)
        HomeDiscoverPresenter presenter = new DiscoverFragment().presenter;
        new SharedPrefsUserDataStore(ApplicationProvider.getApplicationContext()).clearSearchHistory();
        ShownView view = new ShownView();
        presenter.attach(view);
        SearchEventListener search = presenter.getSearchEventListener();

        search.onSearchSubmitted("  robots ");
        search.onSearchSubmitted("oceans, deep");
        search.onSearchSubmitted("music");
        search.onSearchSubmitted("robots");
        search.onShowSearch();

        // heading + the three newest, "robots" moved to the front, commas dropped, trimmed
        assertEquals(4, view.items.size());
        SearchGroupActionHeading heading = (SearchGroupActionHeading) view.items.get(0);
        List<String> shown = new ArrayList<>();
        for (Model m : view.items.subList(1, 4)) shown.add(((SearchHistoryModel) m).getQuery());
        assertEquals(Arrays.asList("robots", "music", "oceans deep"), shown);
        assertEquals(1, view.groupings.size());

        // clear asks first; only the confirm empties the history
        heading.getActionListener().invoke();
        assertNotNull(view.pendingClear);
        assertEquals(4, view.items.size());
        view.pendingClear.invoke();
        assertEquals(1, view.items.size());
        assertTrue(view.items.get(0) instanceof LargeImageModel);
        assertTrue(new SharedPrefsUserDataStore(ApplicationProvider.getApplicationContext()).getSearchHistory().isEmpty());
    }

    /** Voice search on the discover tab: the spoken words go into the search field and the history, and are searched; a found talk opens. */
    @Test
    public void voiceSearchFromTheDiscoverTab() throws Exception {
        SharedPrefsUserDataStore history = new SharedPrefsUserDataStore(ApplicationProvider.getApplicationContext());
        history.clearSearchHistory();
        ReferenceApplicationUnderTest.contentUpdate();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(HomePresenter.Section.DISCOVER.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.voice, 0);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("bridges"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bridges", ((EditText) home.findViewById(R.id.searchField)).getText().toString());
        assertEquals(Arrays.asList("bridges"), history.getSearchHistory());
        for (int i = 0; i < 50; i++) { // the search runs off the main thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ScreenPng.of(home, "discover_voice_search");
        // The found talk's row opens its detail.
        android.view.View row = home.findViewById(R.id.talkListItemRow);
        assertTrue(row.getWidth() > 0 && row.getHeight() > 0);
        row.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(101L, detail.getLongExtra(com.calrorix.android.view.IntentFactory.EXTRA_TALK_ID, 0));
    }

    @Test
    public void anEmptyHistoryShowsTheEmptySearchPicture() {
        HomeDiscoverPresenter presenter = new DiscoverFragment().presenter;
        new SharedPrefsUserDataStore(ApplicationProvider.getApplicationContext()).clearSearchHistory();
        ShownView view = new ShownView();
        presenter.attach(view);
        presenter.getSearchEventListener().onSearchSubmitted("   ");
        presenter.getSearchEventListener().onShowSearch();
        // a blank query is stored as "" and so is not a past search
        assertEquals(1, view.items.size());
        assertTrue(view.items.get(0) instanceof LargeImageModel);
    }

    private static HomeActivity home;

    /** The discover tab of home on the synced catalogue, on a screen tall enough to lay out its whole list; its views with the id, once there are count of them. */
    private static List<android.view.View> discoverViews(int id, int count) throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(HomePresenter.Section.DISCOVER.ordinal());
        List<android.view.View> found = new ArrayList<>();
        for (int i = 0; i < 500 && found.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            found.clear();
            collect(home.getWindow().getDecorView(), id, found);
        }
        return found;
    }

    private static void collect(android.view.View view, int id, List<android.view.View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** The speakers row lists the synced speakers that the app features, side by side; so does the topics row with the synced topics, each opening its talk list. */
    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    public void theSpeakersRowListsTheSyncedSpeakers() throws Exception {
        List<android.view.View> shown = discoverViews(R.id.speakerName, 3);
        List<String> names = new ArrayList<>();
        for (android.view.View name : shown) names.add(String.valueOf(((android.widget.TextView) name).getText()));
        ScreenPng.of(home, "discover_speakers");
        assertEquals(names.toString(), 3, names.size());
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.contains("Cleo Park")));
        // a speaker's card opens the speaker
        ((android.view.View) shown.get(0).getParent()).performClick();
        assertNotNull(shadowOf(home).getNextStartedActivity());
        // the topics the talks carry sit side by side; a topic's card opens that topic's talk list
        List<android.view.View> topics = new ArrayList<>();
        collect(home.getWindow().getDecorView(), R.id.topicName, topics);
        assertTrue(topics.size() >= 2);
        int[] first = new int[2], second = new int[2];
        topics.get(0).getLocationOnScreen(first);
        topics.get(1).getLocationOnScreen(second);
        assertEquals(first[1], second[1]);
        assertTrue(first[0] != second[0]);
        ((android.view.View) topics.get(1).getParent()).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(com.calrorix.android.view.search.SimpleTalkListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(String.valueOf(((android.widget.TextView) topics.get(1)).getText()), list.getStringExtra(com.calrorix.android.view.search.SimpleTalkListActivity.QUERY_TAG_NAME));
    }

    /** The languages part's button opens the languages list. */
    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    public void browseLanguagesOpensTheLanguages() throws Exception {
        android.view.View button = discoverViews(R.id.rootWrapper, 1).stream().filter(v -> v.findViewById(R.id.actionText) != null).findFirst().get();
        assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
        button.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(com.calrorix.android.view.search.languages.LanguagesActivity.class.getName(), next.getComponent().getClassName());
    }
}
