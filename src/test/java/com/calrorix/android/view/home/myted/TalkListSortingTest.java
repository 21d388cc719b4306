package com.calrorix.android.view.home.myted;

import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplicationUnderTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.home.myted.listitems.CategoryHeaderListItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The three sort orders of the saved-talk lists (date added, type, title). */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
public class TalkListSortingTest {

    private final TalkListPresenter<Object> presenter =
            new TalkListPresenter<Object>(null, null, null, null, Section.MY_LIST, null, null) {
                @Override void reload(TalkListActivity.SortType sortType) {}

                @Override void removeUnsupportedContent() {}

                @Override public void myListUpdated() {}

                @Override public void favoritesUpdated() {}

                @Override public void downloadsUpdated() {}

                @Override public void historyUpdated() {}
            };

    private static Playlist playlist(long id, String name, String updated) {
        return new Playlist(id, name, null, null, null, null, updated, null, false, null, null, null,
                0, 0, null, new long[0], null, false, false, 0, 0, 0);
    }

    private static Podcast podcast(String title, String pubDate) {
        return new Podcast("p-" + title, title, null, 0, pubDate, null, null, null, null, false, 0, null);
    }

    @Test
    public void titleOrderIsCaseSensitiveAndLeavesTheGivenListAlone() {
        Playlist zoo = playlist(1, "Zoo", null), apple = playlist(2, "apple", null), bee = playlist(3, "Bee", null);
        List<Object> given = new ArrayList<>(Arrays.asList(apple, zoo, bee));
        assertEquals(Arrays.asList(bee, zoo, apple), presenter.sortByTitle(given));
        assertEquals(Arrays.asList(apple, zoo, bee), given);
    }

    @Test
    public void dateOrderIsOldestFirstAndUndatedItemsKeepTheirPlace() {
        Playlist newer = playlist(1, "N", "2019-05-02 10:00:00");
        Playlist older = playlist(2, "O", "2018-01-01 9:30:00");
        Podcast middle = podcast("M", "2018-06-01 12:00:00");
        assertEquals(Arrays.asList(older, middle, newer),
                presenter.sortBySortType(Arrays.asList(newer, middle, older), TalkListActivity.SortType.DATE));
        Playlist undated = playlist(3, "U", "not a date");
        assertEquals(Arrays.asList(undated, newer),
                presenter.sortByDate(Arrays.asList(undated, newer)));
    }

    @Test
    public void typeOrderPutsEachKindUnderOneHeaderAndDropsOldHeaders() {
        Podcast pod = podcast("Pod", null);
        Playlist b = playlist(1, "B", null), a = playlist(2, "A", null);
        List<Object> sorted = presenter.sortBySortType(Arrays.asList(pod, b, a), TalkListActivity.SortType.TYPE);
        assertEquals(5, sorted.size());
        assertTrue(sorted.get(0) instanceof CategoryHeaderListItem);
        assertEquals(Arrays.asList(a, b), sorted.subList(1, 3));
        assertTrue(sorted.get(3) instanceof CategoryHeaderListItem);
        assertEquals(pod, sorted.get(4));
        // sorting the sectioned list again gives the same list, not doubled headers
        assertEquals(5, presenter.sortBySection(sorted).size());
    }
}
