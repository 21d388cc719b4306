package com.lanmedor.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lanmedor.core.CoreTestSupport;
import com.lanmedor.core.CoreStubBackendRule;
import com.lanmedor.core.common.MiniViewManager;
import com.lanmedor.core.data.model.PIPPlayerModel;
import com.lanmedor.core.data.viewmodel.EmbedManager;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.ui.activity.FeedEmbedActivity;
import com.lanmedor.core.ui.customview.embed.GenuinEmbedView;
import com.lanmedor.core.ui.fragment.FeedEmbedFragment;
import com.lanmedor.lanmedor.SDKSettings;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * The feed screens as the host uses them, against the SDK backend stand-in (stubs/server):
 * A carousel embed loads its tiles; a tapped tile opens the full-screen feed (FeedEmbedActivity);
 * A floating-enabled embed hands its video to the mini-player (MiniViewManager) and takes it back on dismiss;
 * The swipe feed as the host embeds it (FeedEmbedFragment.newInstance(embedId ...)) shows the posts and pages;
 * A placement with sections opens in ThemedFeedActivity as tabs (FeedPagerFragment), each a FeedSectionFragment.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FeedEmbedScreensTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private final Context context = ApplicationProvider.getApplicationContext();
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        CoreTestSupport.initSdk(context);
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        SDKSettings.INSTANCE.setBrandApiKey("stub-key");
        // each test loads its embed afresh (the manager keeps loaded embeds for the process)
        EmbedManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    /** Runs the main looper (where the SDK's answers arrive) until done, at most 10 s. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** The host's screen: an AppCompat activity with a MaterialComponents theme (the SDK's views need one). */
    private static AppCompatActivity hostActivity() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(com.lanmedor.core.R.style.GenuinSDKTheme);
        return c.setup().get();
    }

    private GenuinEmbedView loadEmbed(Activity activity) {
        // what the host's view manager does: params, activity, then load
        GenuinEmbedView view = new GenuinEmbedView(activity);
        view.setEmbedParams("embed-1", "unique-1");
        view.setActivity(activity);
        activity.setContentView(view);
        view.load();
        return view;
    }

    @Test
    public void embedShowsItsTilesAndOpensTheFullScreenFeed() throws Exception {
        Activity activity = hostActivity();
        GenuinEmbedView view = loadEmbed(activity);
        RecyclerView tiles = view.getRecyclerView();
        assertNotNull(tiles);
        // the seed's embed feed has two posts: both become tiles
        assertTrue("tiles: " + backend.server.requestLog(),
                await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 2));
        assertTrue(backend.server.requestLog().toString(), backend.server.requestLog().stream().anyMatch(r -> r.contains("embed")));
        com.calrorix.android.view.ScreenPng.of(activity, "feed_embed");

        // a tile opens the swipe feed at that post; a device's uptime clock is far past the embed's 3 s double-tap
        // guard at any tap (Robolectric's starts near 0)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(1));
        view.goToFullScreenFeed(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FeedEmbedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals("embed-1", next.getStringExtra("embedId"));
    }

    @Test
    public void swipeFeedOpensOnThePostsAndPages() throws Exception {
        AppCompatActivity activity = hostActivity();
        FeedEmbedFragment fragment = swipeFeed(activity);
        assertEquals(0, fragment.getFeedViewPager().getCurrentItem());
        com.calrorix.android.view.ScreenPng.of(activity, "feed_swipe_feed");
        fragment.getFeedViewPager().scrollToPosition(1);
        assertTrue(await(() -> fragment.getFeedViewPager().getCurrentItem() == 1));
    }

    /** The swipe feed in the activity, as the host's GenuinFeedEmbedViewManager adds it, once its first posts are in. */
    private FeedEmbedFragment swipeFeed(AppCompatActivity activity) throws Exception {
        android.widget.FrameLayout root = new android.widget.FrameLayout(activity);
        root.setId(android.view.View.generateViewId());
        activity.setContentView(root);
        FeedEmbedFragment fragment = FeedEmbedFragment.Companion.newInstance("embed-1", "unique-2", "", false, "", null, null, false, false);
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), fragment, "feed").commitNow();
        assertTrue("feed: " + backend.server.requestLog(), await(() -> fragment.getFeedViewPager().getAdapter() != null
                && fragment.getFeedViewPager().getAdapter().getItemCount() >= 2));
        return fragment;
    }

    /** Leaving the feed (a navigation pause) stops its players; they stay stopped until the feed resumes them. */
    @Test
    public void navigationPauseKeepsTheFeedsPlayersStopped() throws Exception {
        FeedEmbedFragment fragment = swipeFeed(hostActivity());
        com.lanmedor.core.ui.adapter.FeedRTAdapter.ViewHolder cell = (com.lanmedor.core.ui.adapter.FeedRTAdapter.ViewHolder)
                fragment.getFeedViewPager().findViewHolderForAdapterPosition(0);
        assertTrue(await(() -> cell.getPlayer() != null));

        fragment.pauseCurrentVideo(com.lanmedor.core.core.enums.PlayBackSource.NAVIGATION, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(androidx.media3.common.Player.STATE_IDLE, cell.getPlayer().getPlaybackState());
    }

    @Test
    public void standardWallShowsItsFirstPage() throws Exception {
        AppCompatActivity activity = hostActivity();
        android.widget.FrameLayout root = new android.widget.FrameLayout(activity);
        root.setId(android.view.View.generateViewId());
        activity.setContentView(root);
        // the host's GenuinStandardWallView: a brand-wall embed in the swipe feed
        FeedEmbedFragment fragment = FeedEmbedFragment.Companion.newInstance("embed-wall", "unique-w", "", false, "", null, null, false, false);
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), fragment, "wall").commitNow();
        // embed, brand list and menu, then the menu's first page
        boolean shown = await(() -> fragment.getFeedViewPager().getAdapter() != null
                && fragment.getFeedViewPager().getAdapter().getItemCount() >= 2);
        assertTrue(backend.server.requestLog().toString(), shown);
        assertTrue(backend.server.requestLog().contains("POST feed/v1/home"));
        com.calrorix.android.view.ScreenPng.of(activity, "feed_standard_wall");
    }

    /** A tab's title: its text, else the text of its custom pill view. */
    private static String tabText(com.google.android.material.tabs.TabLayout.Tab tab) {
        if (tab.getText() != null && tab.getText().length() > 0) return tab.getText().toString();
        android.view.View v = tab.getCustomView();
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        if (v != null) {
            android.widget.TextView tv = v.findViewById(com.lanmedor.core.R.id.tv);
            if (tv != null) return tv.getText().toString();
        }
        return "";
    }

    @Test
    public void themedFeedShowsThePlacementSectionsAsTabs() throws Exception {
        Activity host = hostActivity();
        // a placement embed on the host's screen: its model in PlacementManager, then the placement and its feed
        com.lanmedor.core.data.viewmodel.PlacementManager placements = com.lanmedor.core.data.viewmodel.PlacementManager.getInstance();
        placements.reset();
        com.lanmedor.core.data.model.EmbedViewModel model = new com.lanmedor.core.data.model.EmbedViewModel();
        model.placementId = "placement-1";
        model.styleId = "style-1";
        model.uniqueId = "unique-3";
        placements.getMasterEmbedFeedArr().add(model);
        placements.launchPlacement(host, model, "", null, null);
        assertTrue("placement: " + backend.server.requestLog(), await(() -> model.placementModel != null
                && model.placementModel.getHasSection() && model.feedItems.size() == 2));

        // the full-screen themed feed for that placement
        Intent intent = new Intent(context, com.lanmedor.core.ui.activity.ThemedFeedActivity.class)
                .putExtra("placementId", "placement-1").putExtra("styleId", "style-1").putExtra("uniqueId", "unique-3")
                .putExtra("placement_id", "placement-1").putExtra("style_id", "style-1");
        com.lanmedor.core.ui.activity.ThemedFeedActivity themed =
                Robolectric.buildActivity(com.lanmedor.core.ui.activity.ThemedFeedActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.lanmedor.core.ui.fragment.FeedPagerFragment pager = (com.lanmedor.core.ui.fragment.FeedPagerFragment)
                themed.getSupportFragmentManager().findFragmentByTag("STYLED_FEED");
        assertNotNull(pager);
        assertTrue(await(() -> pager.getTabs().getTabCount() == 2));
        assertEquals("Music", tabText(pager.getTabs().getTabAt(0)));
        assertEquals("Sport", tabText(pager.getTabs().getTabAt(1)));

        // the first tab's section feed: its post, then its own page (section_id) from the backend
        java.util.function.Supplier<String> lists = () -> {
            StringBuilder b = new StringBuilder(backend.server.requestLog().toString());
            for (androidx.fragment.app.Fragment f : pager.getChildFragmentManager().getFragments())
                if (f instanceof com.lanmedor.core.ui.fragment.FeedSectionFragment)
                    for (com.lanmedor.core.data.model.ExploreViewModel<?> m : ((com.lanmedor.core.ui.fragment.FeedSectionFragment) f).getAllVideoList())
                        b.append(' ').append(f.getTag()).append(':').append(m.getType()).append('/').append(m.getConvId());
            for (com.lanmedor.core.data.model.PlacementSectionModel sec : model.sectionItems)
                b.append(" sec ").append(sec.getId()).append('=').append(sec.getFeeds().size()).append(sec.getApiStatus());
            return b.toString();
        };
        boolean sectionLoaded = await(() -> {
            for (androidx.fragment.app.Fragment f : pager.getChildFragmentManager().getFragments())
                if (f instanceof com.lanmedor.core.ui.fragment.FeedSectionFragment
                        && ((com.lanmedor.core.ui.fragment.FeedSectionFragment) f).getAllVideoList().stream()
                                .anyMatch(m -> m.getConvId().endsWith("-s-1-p"))) return true;
            return false;
        });
        assertTrue(lists.get(), sectionLoaded);
        com.calrorix.android.view.ScreenPng.of(themed, "feed_themed_tabs");
    }

    @Test
    public void sectionedPlacementOpensWithItsTabsOnTheFirstOpen() throws Exception {
        // the host opens the themed feed for a placement nothing has loaded yet, at its second section
        com.lanmedor.core.data.viewmodel.PlacementManager.getInstance().reset();
        Intent intent = new Intent(context, com.lanmedor.core.ui.activity.ThemedFeedActivity.class)
                .putExtra("placementId", "placement-1").putExtra("styleId", "style-1").putExtra("uniqueId", "unique-4")
                .putExtra("position", 1);
        com.lanmedor.core.ui.activity.ThemedFeedActivity themed =
                Robolectric.buildActivity(com.lanmedor.core.ui.activity.ThemedFeedActivity.class, intent).setup().get();
        boolean tabs = await(() -> themed.getSupportFragmentManager().findFragmentByTag("STYLED_FEED")
                instanceof com.lanmedor.core.ui.fragment.FeedPagerFragment);
        assertTrue(backend.server.requestLog().toString(), tabs);
        com.lanmedor.core.ui.fragment.FeedPagerFragment pager = (com.lanmedor.core.ui.fragment.FeedPagerFragment)
                themed.getSupportFragmentManager().findFragmentByTag("STYLED_FEED");
        assertTrue(await(() -> pager.getView() != null && pager.getTabs().getTabCount() == 2));
        assertEquals(1, pager.getTabs().getSelectedTabPosition());
        assertEquals("Sport", tabText(pager.getTabs().getTabAt(1)));
        com.calrorix.android.view.ScreenPng.of(themed, "feed_first_open_tabs");
    }

    @Test
    public void floatingEmbedMovesItsVideoToTheMiniPlayer() throws Exception {
        Activity activity = hostActivity();
        GenuinEmbedView view = loadEmbed(activity);
        assertTrue(await(() -> view.getRecyclerView().getAdapter() != null && view.getRecyclerView().getAdapter().getItemCount() == 2));
        // the embed's customization allows the floating view (the seed's does not say)
        EmbedManager.getInstance().getViewModelBaseOnEmbedId("embed-1", "unique-1").embedModel
                .getCustomization().setFloatingView(true);
        MiniViewManager.INSTANCE.setActive(false);
        PIPPlayerModel pip = new PIPPlayerModel(androidx.media3.common.MediaItem.fromUri("http://127.0.0.1/v.mp4"), 1500L, "", 1);
        view.showMiniPlayer(pip, true);
        assertTrue(MiniViewManager.INSTANCE.isActive());
        assertEquals(pip, MiniViewManager.INSTANCE.getActivePIPPlayerModel());
        // dismissed: the mini-player's window goes while the host's screen is still up
        MiniViewManager.INSTANCE.dismissPIP();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MiniViewManager.INSTANCE.isActive());
        // closed once, a mini-player opens again in the same process
        PIPPlayerModel second = new PIPPlayerModel(androidx.media3.common.MediaItem.fromUri("http://127.0.0.1/v2.mp4"), 0L, "", 0);
        view.showMiniPlayer(second, true);
        assertTrue(MiniViewManager.INSTANCE.isActive());
        assertEquals(second, MiniViewManager.INSTANCE.getActivePIPPlayerModel());
        MiniViewManager.INSTANCE.dismissPIP();
    }
}
