package com.calrorix.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.R;
import com.calrorix.android.model.Talk;
import com.calrorix.android.view.BaseListAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * C12 Queue and up next: the up-next list shows what the player will play after the current
 * talk (the rest of the playlist, or a single talk's related talks), in the order next() takes
 * them; previous() goes back and puts the talk left back up next. Recent lists the talks watched,
 * newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class UpNextQueueTest {

    @BeforeClass
    public static void server() throws Exception {
        PlayerRig.startServer();
    }

    @AfterClass
    public static void stop() {
        System.clearProperty(com.calrorix.android.utility.HostOverride.PROPERTY);
    }

    private static List<Long> shownTalks(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.upNextRecyclerView);
        List<Long> ids = new ArrayList<>();
        for (Object item : ((BaseListAdapter) list.getAdapter()).getItems()) ids.add(((Talk) item).id);
        return ids;
    }

    private static Activity screen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        activity.setContentView(R.layout.video_portrait);
        return activity;
    }

    private static void present(VideoActivity d, Activity activity, MediaPlayer player) throws InterruptedException {
        d.upNextPresenter.presentView(activity, () -> player);
        PlayerRig.await(() -> activity.findViewById(R.id.upNextLoading).getVisibility() == View.GONE, 3000);
    }

    @Test
    public void upNextListsThePlaylistAfterTheCurrentTalkInPlayOrder() throws Exception {
        VideoActivity d = PlayerRig.deps();
        final VideoMediaPlayer player = PlayerRig.videoPlayer(d);
        player.addToPlaybackQueue(PlayerRig.media(101, false), PlayerRig.media(102, false), PlayerRig.media(103, false));
        player.play();

        Activity activity = screen();
        present(d, activity, player);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upNextRecyclerView).getVisibility());
        assertEquals(List.of(102L, 103L), shownTalks(activity));

        player.next();
        assertEquals("TalkMedia:102", player.getCurrent().getId());
        present(d, activity, player);
        assertEquals(List.of(103L), shownTalks(activity));
        player.next();
        assertEquals("TalkMedia:103", player.getCurrent().getId());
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
        player.addToRelatedPlaybackQueue(PlayerRig.media(102, false), PlayerRig.media(103, false));
        player.play();

        Activity activity = screen();
        present(d, activity, player);
        assertEquals(List.of(102L, 103L), shownTalks(activity));

        player.next();
        assertEquals("TalkMedia:102", player.getCurrent().getId());
        assertTrue(player.canPrevious());
        player.previous();
        assertEquals("TalkMedia:101", player.getCurrent().getId());
        // What previous() left is up next again, in the same order.
        present(d, activity, player);
        assertEquals(List.of(102L, 103L), shownTalks(activity));
        player.release();
    }

    @Test
    public void recentListsTheWatchedTalksNewestFirst() throws Exception {
        VideoActivity d = PlayerRig.deps();
        PlayerRig.storeTalk(d, 101);
        PlayerRig.storeTalk(d, 102);
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        service.storeHistory.add(PlayerRig.media(101, false)).toBlocking().lastOrDefault(null);
        Thread.sleep(5);
        service.storeHistory.add(PlayerRig.media(102, false)).toBlocking().lastOrDefault(null);

        Activity activity = screen();
        d.recentPresenter.presentView(activity);
        PlayerRig.await(() -> activity.findViewById(R.id.recentLoading).getVisibility() == View.GONE, 3000);
        RecyclerView list = activity.findViewById(R.id.recentRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<Long> ids = new ArrayList<>();
        for (Object item : ((BaseListAdapter) list.getAdapter()).getItems()) ids.add(((Talk) item).id);
        assertEquals(List.of(102L, 101L), ids);
    }
}
