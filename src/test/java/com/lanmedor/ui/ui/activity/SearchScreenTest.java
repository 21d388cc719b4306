/*
 * Exercises the search screen in Robolectric against the backend of the SignedIn rule, reading
 * results through the list getters of the activity and the pager fragment and through the
 * backend's request log. The main flow goes from suggestions to the see-results click, which puts
 * a SearchPagerFragment into pagerFragmentContainer, and then to the ranking of the results. The
 * pager helper looks that fragment up again on each call. The other tests cover recreation of the
 * activity, recent searches surviving between two launches through the backend, and a communities
 * tab that is detached and reattached by hand.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanmedor.core.data.model.CommunityModel;

import com.lanmedor.ui.R;
import com.lanmedor.ui.other.UiActivityNavigator;
import com.lanmedor.ui.ui.UiScreenSupport;
import com.lanmedor.ui.ui.fragment.SearchCommunitiesFragment;
import com.lanmedor.ui.ui.fragment.SearchPagerFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Search, opened as UiActivityNavigator.openSearchNewActivity does: typing asks the backend for suggestions; "see
 * results" opens the results pager, which asks search/top for the query and fills each tab (the seed holds two
 * communities, one loop and two videos whose names hold "stub", and nobody so named); the search is kept as a recent one;
 * a tab whose view comes back shows the latest results it was given.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchScreenTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Test
    public void aQueryShowsSuggestionsThenTheResultsByKind() throws Exception {
        // The navigator is called on a plain host activity and the intent it starts is captured,
        // so the screen is launched with exactly the extras that navigation sets; the host is
        // closed before the search screen is built.
        Intent intent;
        try (ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup()) {
            new UiActivityNavigator().openSearchNewActivity(host.get(), null);
            intent = shadowOf(host.get()).getNextStartedActivity();
        }
        assertEquals(SearchNewActivity.class.getName(), intent.getComponent().getClassName());
        try (ActivityController<SearchNewActivity> c = Robolectric.buildActivity(SearchNewActivity.class, intent).setup()) {
            SearchNewActivity activity = c.get();
            // the screen settles (it focuses the field 0.1 s after it shows) before the user types
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // Waiting for the recent-searches request means the loads at start-up have begun
            // before the text changes.
            assertTrue(UiScreenSupport.await(() -> session.backend.requestLog().contains("GET global_search/recent")));
            EditText search = activity.findViewById(R.id.etSearch);
            search.setText("Stub");
            // the typed text, then the communities it names
            assertTrue(UiScreenSupport.await(() -> activity.getSuggestionList().size() == 3));
            assertEquals("Stub", activity.getSuggestionList().get(0).getContent());

            // clicked is kept only for the failure message below.
            boolean clicked = activity.findViewById(R.id.llSeeResults).performClick();
            // executePendingTransactions runs the commit that the click queued now, so the pager
            // can be looked up on the next line without another looper pass.
            activity.getSupportFragmentManager().executePendingTransactions();
            // The failure message carries the click result, the fragment list and the request log,
            // so a miss shows which step went wrong.
            assertTrue("clicked=" + clicked + " " + activity.getSupportFragmentManager().getFragments() + " " + session.backend.requestLog(), pager(activity) != null);
            // The ranking reaching four entries is taken as the sign that search/top has answered
            // and the tabs hold their lists.
            boolean ranked = UiScreenSupport.await(() -> pager(activity) != null && pager(activity).getRanking().size() == 4);
            assertTrue(session.backend.requestLog() + " " + activity.getSupportFragmentManager().getFragments() + " "
                    + (pager(activity) == null ? "-" : pager(activity).getRanking() + " " + pager(activity).getCommunityList().size()), ranked);
            SearchPagerFragment results = pager(activity);
            assertEquals("Stub", results.getQuery());
            assertEquals(2, results.getCommunityList().size());
            assertEquals(1, results.getLoopList().size());
            assertEquals(2, results.getVideoList().size());
            // Zero users is asserted rather than skipped, so results that land in the wrong tab
            // would fail here.
            assertEquals(0, results.getUserList().size());
            // The recent-search POST and the local list are awaited together; both come from the
            // one see-results click, and each must record the query once.
            assertTrue(UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "POST global_search/recent") == 1
                    && activity.getRecentSearchList().size() == 1));
            // Idling a second lets pending frames settle before the screenshot is taken.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            com.calrorix.android.view.ScreenPng.of(activity, "search_results");
        }
    }

    @Test
    public void turningTheScreenKeepsTheResultsInTheirTabs() throws Exception {
        try (ActivityController<SearchNewActivity> c = Robolectric.buildActivity(SearchNewActivity.class,
                new Intent(session.context, SearchNewActivity.class)).setup()) {
            // the screen settles (it focuses the field 0.1 s after it shows) before the user types
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            ((EditText) c.get().findViewById(R.id.etSearch)).setText("Stub");
            c.get().findViewById(R.id.llSeeResults).performClick();
            c.get().getSupportFragmentManager().executePendingTransactions();
            assertTrue(UiScreenSupport.await(() -> pager(c.get()) != null && pager(c.get()).getRanking().size() == 4));

            // recreate destroys the activity and builds a new one the way a configuration change
            // does; c.get() then returns the new instance, so the old reference must not be
            // reused.
            c.recreate();
            // the results asked for again fill the loops tab the turned screen shows: the seed's one loop
            SearchNewActivity turned = c.get();
            // Walks the pager's child fragments for a SearchLoopsFragment that has a view, because
            // only a tab with a view can show rows; the result stays false until that adapter
            // holds exactly the one seeded loop.
            assertTrue(session.backend.requestLog().toString(), UiScreenSupport.awaitFrames(() -> {
                if (pager(turned) == null) return false;
                for (Fragment f : pager(turned).getChildFragmentManager().getFragments()) {
                    if (!(f instanceof com.lanmedor.ui.ui.fragment.SearchLoopsFragment) || f.getView() == null) continue;
                    androidx.recyclerview.widget.RecyclerView.Adapter<?> loops =
                            ((androidx.recyclerview.widget.RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter();
                    return loops != null && loops.getItemCount() == 1;
                }
                return false;
            }));
        }
    }

    /**
     * Looks the pager up by its container on every call and returns null when the slot is empty or
     * holds another fragment; the polling conditions treat null as not ready yet.
     */
    private static SearchPagerFragment pager(SearchNewActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.pagerFragmentContainer);
        return f instanceof SearchPagerFragment ? (SearchPagerFragment) f : null;
    }

    @Test
    public void recentSearchesComeBackAndClearAllForgetsThem() throws Exception {
        try (ActivityController<SearchNewActivity> c = Robolectric.buildActivity(SearchNewActivity.class,
                new Intent(session.context, SearchNewActivity.class)).setup()) {
            SearchNewActivity activity = c.get();
            ((EditText) activity.findViewById(R.id.etSearch)).setText("jazz");
            activity.findViewById(R.id.llSeeResults).performClick();
            // The first launch only needs the POST to reach the backend; the second launch relies
            // on the backend having stored it.
            assertTrue(UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "POST global_search/recent") == 1));
        }
        // opened again: the backend's recent search is listed
        try (ActivityController<SearchNewActivity> c = Robolectric.buildActivity(SearchNewActivity.class,
                new Intent(session.context, SearchNewActivity.class)).setup()) {
            SearchNewActivity activity = c.get();
            // A fresh activity lists the search only after fetching it, which shows that the list
            // comes from the backend.
            assertTrue(UiScreenSupport.await(() -> activity.getRecentSearchList().size() == 1));
            assertEquals("jazz", activity.getRecentSearchList().get(0).getContent());
            activity.findViewById(R.id.tvClearRecentSearch).performClick();
            // Clear all empties the local list at once, so this is checked without waiting, while
            // the DELETE may arrive later and is awaited.
            assertEquals(0, activity.getRecentSearchList().size());
            assertTrue(UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "DELETE global_search/recent") == 1));
            // Reads the backend's stored recent searches directly to confirm that the DELETE
            // removed the entry, not only the screen's copy.
            assertEquals(0, UiScreenSupport.get(session.backend, "/api/v3/global_search/recent").getJSONArray("recent_searches").length());
        }
    }

    @Test
    public void aCommunitiesTabWhoseViewComesBackShowsTheLatestResults() {
        // A plain AppCompatActivity hosts the tab, so only the fragment's own view lifecycle is
        // under test, with no pager or backend involved.
        try (ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup()) {
            SearchCommunitiesFragment tab = new SearchCommunitiesFragment();
            // results arrive before the tab has a view, then newer ones once it has
            tab.setAdapter(new ArrayList<>(List.of(new CommunityModel())));
            FragmentManager fm = c.get().getSupportFragmentManager();
            // commitNow adds the tab synchronously, so its view exists before the second
            // setAdapter, while the first list was handed over when it had none.
            fm.beginTransaction().add(android.R.id.content, tab).commitNow();
            tab.setAdapter(new ArrayList<>(List.of(new CommunityModel(), new CommunityModel())));
            // Detach and then attach destroy the fragment's view and build it again while the
            // instance survives; the rebuilt RecyclerView must show the latest two-item list, not
            // the earlier one-item list.
            fm.beginTransaction().detach(tab).commitNow();
            fm.beginTransaction().attach(tab).commitNow();
            assertEquals(2, tab.getRecyclerView().getAdapter().getItemCount());
        }
    }
}
