/*
 * Opens the home screen, switches the bottom navigation to discover, finds the "See all" link of
 * the row titled Playlists, clicks it and builds the PlaylistActivity that the click started. Two
 * recursive walks over the view tree do the lookups: seeAllOf finds the link by row id and title,
 * and texts collects the text of every TextView with a given id. The list is measured and laid out
 * by hand before its titles are read, so that its card views exist as children.
 */
package com.calrorix.android.view.playlists;

import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplicationUnderTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.R;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.HomePresenter;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** "all playlists" (opened from discover) shows every playlist as a card with its title and talk count. */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaylistsTest {
    /**
     * Depth-first walk that appends matches in tree order. It recurses into every ViewGroup
     * whether or not the group itself matched.
     */
    private static void texts(View view, int id, List<String> out) {
        if (view.getId() == id && view instanceof TextView) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /** The "See all" of the discover tab's row titled {@code title}. */
    private static View seeAllOf(View view, String title) {
        // A match needs the row id, a seeAllText descendant and a title equal to the wanted text.
        // Because the tree is searched depth-first, the first such row found wins.
        if (view.getId() == R.id.row && view.findViewById(R.id.seeAllText) != null
                && title.equals(String.valueOf(((TextView) view.findViewById(R.id.title)).getText()))) {
            return view.findViewById(R.id.seeAllText);
        }
        // A leaf that did not match ends its branch with null, and null bubbles up until some
        // sibling returns a view.
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = seeAllOf(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void allPlaylistsShowAsCards() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(HomePresenter.Section.DISCOVER.ordinal());
        View seeAll = null;
        // The decor view is searched again each round, for up to 500 rounds of 10 ms, because the
        // discover rows only appear once their content has loaded.
        for (int i = 0; i < 500 && seeAll == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            seeAll = seeAllOf(home.getWindow().getDecorView(), "Playlists");
        }
        assertEquals("See all", String.valueOf(((TextView) seeAll).getText()));
        // A nonzero width shows the link was laid out and not merely inflated.
        assertTrue(seeAll.getWidth() > 0);
        seeAll.performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // from the shadow and the next activity is built by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), intent.getComponent().getClassName());
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Two items, matching the two playlist titles checked below.
        assertEquals(2, list.getAdapter().getItemCount());
        com.calrorix.android.view.ScreenPng.of(activity, "playlists");

        // An exact 1080 by 4000 spec followed by layout gives the RecyclerView room to create and
        // bind a view for each card. Without this step there may be no child views for texts to
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        texts(list, R.id.playlistTitle, titles);
        assertTrue(titles.toString(), titles.contains("Cities, built and written"));
        assertTrue(titles.toString(), titles.contains("Rest and repair"));
        // The loading indicator must be gone once the playlists are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }
}
