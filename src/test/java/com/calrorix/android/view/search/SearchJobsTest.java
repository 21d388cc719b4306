package com.calrorix.android.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.R;
import com.calrorix.android.view.search.querys.SearchQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** C1, C3, C4 through the screens: a submitted query is searched and blank input is not; a topic's talk list and the recent queries open. */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void aTopicsTalkListOpens() throws Exception {
        Intent intent = new Intent(app, SimpleTalkListActivity.class)
                .putExtra(SimpleTalkListActivity.QUERY_TAG_ID, 1L)
                .putExtra(SimpleTalkListActivity.QUERY_TAG_NAME, "art");
        SimpleTalkListActivity list = Robolectric.buildActivity(SimpleTalkListActivity.class, intent).setup().get();
        settle();
        assertNotNull(list.findViewById(R.id.recyclerParent));
    }
}
