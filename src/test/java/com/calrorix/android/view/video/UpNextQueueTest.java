/*
 * Calls VideoMediaPlayer's queue methods directly and checks what the up-next and recent
 * presenters render into a bare Activity showing the video_portrait layout. The helpers read the
 * talk ids from a list's BaseListAdapter, build that host screen, and bind the up-next presenter
 * to a player supplier, then wait for the loading view to go. After each next or previous the
 * tests present again, so the list shows the player's state at that point. The last test instead
 * launches the real VideoActivity and drives its tabs.
 */
package com.calrorix.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.model.Talk;
import com.calrorix.android.view.BaseListAdapter;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue and up next: the up-next list shows what the player will play after the current
 * talk (the rest of the playlist, or a single talk's related talks), in the order next() takes
 * them; previous() goes back and puts the talk left back up next. Recent lists the talks watched,
 * newest first. On the player screen each tab shows its own page, and a single talk's up next is
 * topped up from the catalogue without repeats.
 */
@RunWith(AppHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpNextQueueTest {

    @BeforeClass
    public static void server() throws Exception {
        // The stub server is started once for all the tests in this class.
        PlayerRig.startServer();
    }

    @AfterClass
    public static void stop() {
        // Clears the host override property so that it does not leak into later test classes in
        // the same JVM.
        System.clearProperty(com.calrorix.android.utility.HostOverride.PROPERTY);
    }

    private static List<Long> shownTalks(Activity activity) {
        // Reads the up-next list by default; the overload below reads any list whose adapter is a
        // BaseListAdapter of Talk items.
        return shownTalks(activity, R.id.upNextRecyclerView);
    }

    private static List<Long> shownTalks(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        List<Long> ids = new ArrayList<>();
        // Each item is cast to Talk, so a list holding anything else fails with a
        // ClassCastException.
        for (Object item : ((BaseListAdapter) list.getAdapter()).getItems()) ids.add(((Talk) item).id);
        return ids;
    }

    private static Activity screen() {
        // A plain Activity, not VideoActivity, is used so the presenters run without the player
        // screen's own setup. The theme is set before the layout is inflated so that themed
        // attributes resolve.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        activity.setContentView(R.layout.video_portrait);
        return activity;
    }

    private static void present(VideoActivity d, Activity activity, MediaPlayer player) throws InterruptedException {
        // The supplier lets the presenter fetch the player when it needs it instead of holding it
        // at bind time.
        d.upNextPresenter.presentView(activity, () -> player);
        // The wait's result is ignored; whether loading finished shows up in the assertions that
        // follow.
        PlayerRig.await(() -> activity.findViewById(R.id.upNextLoading).getVisibility() == View.GONE, 3000);
    }

    @Test
    public void upNextListsThePlaylistAfterTheCurrentTalkInPlayOrder() throws Exception {
        VideoActivity d = PlayerRig.deps();
        final VideoMediaPlayer player = PlayerRig.videoPlayer(d);
        // Three talks are queued with 101 first, and play starts 101, so up next should hold 102
        // then 103.
        player.addToPlaybackQueue(PlayerRig.media(101, false), PlayerRig.media(102, false), PlayerRig.media(103, false));
        player.play();

        Activity activity = screen();
        present(d, activity, player);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upNextRecyclerView).getVisibility());
        assertEquals(List.of(102L, 103L), shownTalks(activity));

        // next() takes the head of up next, so after moving to 102 only 103 should remain.
        player.next();
        assertEquals("TalkMedia:102", player.getCurrent().getId());
        present(d, activity, player);
        assertEquals(List.of(103L), shownTalks(activity));
        player.next();
        assertEquals("TalkMedia:103", player.getCurrent().getId());
        // At the end of the queue canNext is false, and the presenter is expected to show its
        // empty-state view.
        assertFalse(player.canNext());
        present(d, activity, player);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upNextEmptyState).getVisibility());
        player.release();
    }

    @Test
    public void aSingleTalkIsFollowedByItsRelatedTalksAndPreviousGoesBack() throws Exception {
        VideoActivity d = PlayerRig.deps();
        final VideoMediaPlayer player = PlayerRig.videoPlayer(d);
        player.addToPlaybackQueue(PlayerRig.media(101, false));
        // One talk sits in the main queue and two in the related queue, so nothing follows 101 in
        // the main queue and up next is expected to show 102 and 103.
        player.addToRelatedPlaybackQueue(PlayerRig.media(102, false), PlayerRig.media(103, false));
        player.play();

        Activity activity = screen();
        present(d, activity, player);
        assertEquals(List.of(102L, 103L), shownTalks(activity));

        player.next();
        assertEquals("TalkMedia:102", player.getCurrent().getId());
        assertTrue(player.canPrevious());
        // Going back from 102 to 101 should put 102 back at the head, ahead of 103.
        player.previous();
        assertEquals("TalkMedia:101", player.getCurrent().getId());
        // What previous() left is up next again, in the same order.
        present(d, activity, player);
        assertEquals(List.of(102L, 103L), shownTalks(activity));
        player.release();
    }

    /** A media button's previous while Up Next counts down (the queue emptied for it) goes back to the talk just played. */
    @Test
    public void previousWhileUpNextCountsDownGoesBackToTheTalkJustPlayed() throws Exception {
        final VideoMediaPlayer player = PlayerRig.videoPlayer(PlayerRig.deps());
        player.addToPlaybackQueue(PlayerRig.media(101, false));
        player.play();

        // The queue is cleared after 101 has started, yet canPrevious is still expected to be
        // true.
        player.clearPlaybackQueue();
        assertTrue(player.canPrevious());
        player.previous();
        assertEquals("TalkMedia:101", player.getCurrent().getId());
        player.release();
    }

    @Test
    public void theFirstTalkOfTheQueueCanBeChosenAgain() throws Exception {
        final VideoMediaPlayer player = PlayerRig.videoPlayer(PlayerRig.deps());
        player.addToPlaybackQueue(PlayerRig.media(101, false), PlayerRig.media(102, false));
        player.play();
        player.next();
        assertEquals("TalkMedia:102", player.getCurrent().getId());

        // Index 0 is the first talk added, 101, even though it has already been played and next()
        // has moved past it.
        player.playFromQueue(0);
        assertEquals("TalkMedia:101", player.getCurrent().getId());
        player.release();
    }

    @Test
    public void recentListsTheWatchedTalksNewestFirst() throws Exception {
        VideoActivity d = PlayerRig.deps();
        PlayerRig.storeTalk(d, 101);
        PlayerRig.storeTalk(d, 102);
        // A created PlayerService supplies storeHistory. toBlocking().lastOrDefault waits for each
        // add to finish before the next one starts.
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        service.storeHistory.add(PlayerRig.media(101, false)).toBlocking().lastOrDefault(null);
        // The 5 ms sleep gives the two entries different times, so newest-first order puts 102
        // ahead of 101.
        Thread.sleep(5);
        service.storeHistory.add(PlayerRig.media(102, false)).toBlocking().lastOrDefault(null);

        Activity activity = screen();
        d.recentPresenter.presentView(activity);
        PlayerRig.await(() -> activity.findViewById(R.id.recentLoading).getVisibility() == View.GONE, 3000);
        RecyclerView list = activity.findViewById(R.id.recentRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<Long> ids = new ArrayList<>();
        // Reads the ids inline, the same way shownTalks(activity, R.id.recentRecyclerView) does.
        for (Object item : ((BaseListAdapter) list.getAdapter()).getItems()) ids.add(((Talk) item).id);
        assertEquals(List.of(102L, 101L), ids);
    }

    /** The pager shows its child at the current item's index (the adapter hands out the layout's pages in order). */
    private static boolean shown(ViewPager pager, int listId) {
        // findViewById returns the list, whose parent is the page the pager holds. That page's
        // child index is compared with getCurrentItem.
        return pager.indexOfChild((View) pager.findViewById(listId).getParent()) == pager.getCurrentItem();
    }

    @Test
    public void thePlayerScreensTabsShowUpNextOnceEachAndHistory() throws Exception {
        VideoActivity d = PlayerRig.deps();
        // Talks 101 to 103 are stored, and 101 is the one the screen is opened with.
        for (long id = 101; id <= 103; id++) PlayerRig.storeTalk(d, id);
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, VideoActivity.class).putExtra(VideoActivity.EXTRA_TALK_ID, 101L);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        final PlayerView view = activity.findViewById(R.id.videoView);
        // Waits up to 20 s for the player to be attached and playing before any tab is touched.
        assertTrue("playing", PlayerRig.await(() -> view.getPlayer() != null && view.getPlayer().isPlaying(), 20000));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);

        // Tab index 1 is up next and index 2 is recent, as the later checks with shown() confirm.
        tabs.getTabAt(1).select();
        PlayerRig.await(() -> activity.findViewById(R.id.upNextLoading).getVisibility() == View.GONE, 3000);
        assertTrue(shown(pager, R.id.upNextRecyclerView));
        List<Long> upNext = shownTalks(activity);
        // The ids are sorted because the order of the topped-up talks is not checked, only that
        // each appears once. 101, the talk playing, must be absent.
        upNext.sort(null);
        assertEquals("the catalogue's other talks, each once", List.of(102L, 103L, 104L), upNext);

        tabs.getTabAt(2).select();
        // The recent list fills asynchronously, so the check polls until 101, the talk being
        // played, appears.
        assertTrue(PlayerRig.await(() -> shownTalks(activity, R.id.recentRecyclerView).contains(101L), 3000));
        assertTrue(shown(pager, R.id.recentRecyclerView));
        // Saves a screenshot of the history tab.
        com.calrorix.android.view.ScreenPng.of(activity, "VideoActivity_history");
    }
}
