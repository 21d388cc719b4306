/*
 * Drives FeedOptionsManager against a recording FeedOptionsListener whose callbacks each append a
 * short string to one list, so tests compare the exact order of visibility, switch and title
 * calls. Menu entries and brands live in the FeedViewModel singleton; both lists are cleared
 * before and after each test so menus or communities cannot leak between tests. Menus are added
 * before the manager is built, because the constructor reports visibility and title at once.
 * Before each action under test the log is cleared, so only that action's callbacks are compared.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lanmedor.core.common.FeedOptionsListener;
import com.lanmedor.core.common.FeedOptionsManager;
import com.lanmedor.core.data.model.CommunityModel;
import com.lanmedor.core.data.model.MenuModel;
import com.lanmedor.core.data.viewmodel.FeedViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/** The feed selector (FeedOptionsManager): its menu of feeds, community feeds and the way back home. */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreFeedOptionsTest {
    /**
     * A plain Activity that setUp gives the SDK theme after creation.
     */
    private Activity activity;
    /**
     * Compared by whole-list equality, so an extra, missing or reordered callback fails the test.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Each callback records one string; a switch writes the target feed id and the community id,
     * or "-" for null, so a return to menu 7 with no community reads "switch 7 -".
     */
    private final FeedOptionsListener host = new FeedOptionsListener() {
        @Override public void manageFeedSelectorVisibility(boolean isVisible) { calls.add("visible " + isVisible); }
        @Override public void switchFeed(int targetFeed, CommunityModel community) {
            calls.add("switch " + targetFeed + " " + (community == null ? "-" : community.getCommunityId()));
        }
        @Override public void setFeedTypeText(String text) { calls.add("title " + text); }
        @Override public void launchCBWalkthrough() { calls.add("cb"); }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the SDK's screens run on its Material theme (the selector's cards need one)
        activity.setTheme(com.lanmedor.core.R.style.GenuinSDKTheme);
        CoreTestSupport.initSdk(activity);
        // The view model is a process-wide singleton, so entries left by an earlier test would
        // otherwise appear in this manager's menu.
        FeedViewModel.Companion.getInstance().getMasterMenuArr().clear();
        FeedViewModel.Companion.getInstance().getMasterBrandsList().clear();
    }

    @After
    public void tearDown() {
        // Cleared again so later tests sharing the singleton start from empty lists.
        FeedViewModel.Companion.getInstance().getMasterMenuArr().clear();
        FeedViewModel.Companion.getInstance().getMasterBrandsList().clear();
    }

    /**
     * Only id and title are set; the tests read nothing else from a menu entry.
     */
    private static MenuModel menu(int id, String title) {
        MenuModel m = new MenuModel();
        m.id = id;
        m.title = title;
        return m;
    }

    @Test
    public void menuShowsFirstFeedAndHomeReturnsToIt() {
        FeedViewModel.Companion.getInstance().getMasterMenuArr().add(menu(1, "For you"));
        FeedViewModel.Companion.getInstance().getMasterMenuArr().add(menu(2, "Following"));
        // Built after the two entries are added, since construction reads the menu list right
        // away.
        FeedOptionsManager manager = new FeedOptionsManager(activity, activity.getLayoutInflater(), host, "", "");

        // Construction alone shows the selector and titles it from the first entry, with no switch
        // call.
        assertEquals(List.of("visible true", "title For you"), calls);
        // no app navigator: the footer offers no brand creation
        assertEquals(View.GONE, manager.getBinding().llCreateBrand.getVisibility());

        calls.clear();
        // Marks a community as open so goToHomeFeed has a selection to clear.
        manager.setSelectedCommunityId("c9");
        manager.goToHomeFeed();
        // Home switches to the first entry's id 1 with no community and then retitles; the
        // selection is reset to an empty id and a null community.
        assertEquals(List.of("switch 1 -", "title For you"), calls);
        assertEquals("", manager.getSelectedCommunityId());
        assertNull(manager.getSelectedCommunity());
        assertEquals(1, manager.getFeedMenuPosition());
    }

    @Test
    public void removingTheOpenCommunityFallsBackHome() {
        FeedViewModel.Companion.getInstance().getMasterMenuArr().add(menu(7, "Latest"));
        FeedOptionsManager manager = new FeedOptionsManager(activity, activity.getLayoutInflater(), host, "", "");
        CommunityModel community = new CommunityModel();
        community.setCommunityId("c1");
        // With no brand given, the community is expected to land as the first community of the
        // first brand in the master list.
        manager.addCommunity(community);
        assertEquals("c1", FeedViewModel.Companion.getInstance().getMasterBrandsList().get(0).getCommunities().get(0).getCommunityId());

        calls.clear();
        manager.setSelectedCommunityId("c1");
        // Removing the community that is open is what triggers the fallback below.
        manager.removeCommunity("c1");
        // the community's brand had no other community: it's gone, and the feed goes back to the first menu
        assertTrue(FeedViewModel.Companion.getInstance().getMasterBrandsList().isEmpty());
        assertEquals(List.of("switch 7 -", "title Latest"), calls);

        calls.clear();
        // Removing an id that is not the open one must not switch feeds.
        manager.removeCommunity("other");
        assertFalse(calls.contains("switch 7 -"));
    }

    @Test
    public void noMenusHidesTheSelector() {
        new FeedOptionsManager(activity, activity.getLayoutInflater(), host, "", "");
        // With an empty menu list the only callback is hiding the selector; no title or switch
        // follows.
        assertEquals(List.of("visible false"), calls);
    }
}
