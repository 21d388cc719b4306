package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import androidx.media3.common.MediaItem;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.view.ScreenPng;
import com.lanmedor.core.common.GenuinAudioManager;
import com.lanmedor.core.core.enums.FeedAudioStatus;
import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.ui.ui.UiScreenSupport;
import com.lanmedor.ui.ui.adapter.FeedLoopAdapter;
import com.lanmedor.ui.ui.fragment.FeedLoopFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Loop player, opened as the user gets there: after the host's initSDK and ssoLogin, a tap on the loop's row of the
 * first post in the host's feed (loop-1 of the stub backend) opens FeedLoopActivity: the loop's video ids (conversation/message_ids), then their details (feed/loop) are
 * fetched, the video shows as the pager's item (its header naming the post's owner) and its media3 player is given the
 * video's URL.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoopPlayerScreenTest {
    @Rule
    public final UiScreenSupport.HostSignedIn session = new UiScreenSupport.HostSignedIn();
    private ActivityController<FeedLoopActivity> controller;

    @Before
    public void setUp() throws Exception {
        GenuInApplication.Companion.getInstance().flushAndResetSegment();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private static MediaItem mediaOf(FeedLoopFragment fragment, int position) {
        RecyclerView.ViewHolder holder = fragment.scrollView == null ? null : fragment.scrollView.findViewHolderForAdapterPosition(position);
        if (!(holder instanceof FeedLoopAdapter.ViewLoopHolder)) return null;
        FeedLoopAdapter.ViewLoopHolder h = (FeedLoopAdapter.ViewLoopHolder) holder;
        return h.getPlayer() == null ? null : h.getPlayer().getCurrentMediaItem();
    }

    /** The host's feed, a tap on its first post's loop row: the loop's screen, its first video given to the player. */
    private FeedLoopFragment openLoop() throws Exception {
        com.lanmedor.core.ui.fragment.FeedEmbedFragment feed = com.lanmedor.core.CoreTestSupport.hostFeed("embed-1");
        assertTrue("feed: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() -> {
            RecyclerView.ViewHolder cell = feed.getFeedViewPager().findViewHolderForAdapterPosition(0);
            return cell != null && ((com.lanmedor.core.ui.adapter.FeedRTAdapter.ViewHolder) cell).getBinding().includeLoop.getRoot().isShown();
        }));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((com.lanmedor.core.ui.adapter.FeedRTAdapter.ViewHolder) feed.getFeedViewPager().findViewHolderForAdapterPosition(0))
                .getBinding().includeLoop.getRoot().performClick();
        controller = Robolectric.buildActivity(FeedLoopActivity.class, shadowOf(feed.requireActivity()).getNextStartedActivity()).setup();
        FeedLoopFragment fragment = controller.get().getFeedLoopFragment();
        assertTrue("the player has the video: " + session.backend.requestLog(), UiScreenSupport.await(() -> mediaOf(fragment, 0) != null));
        // the cell's description overlay starts shown over the video; a tap on it closes it
        fragment.getOverlayLayout().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return fragment;
    }

    /** A finger put down on the middle of the video and lifted there. */
    private static void tap(FeedLoopFragment fragment) {
        View pager = fragment.scrollView;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pager.getWidth() / 2f, pager.getHeight() / 2f, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, pager.getWidth() / 2f, pager.getHeight() / 2f, 0);
        pager.dispatchTouchEvent(down);
        pager.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    @Test
    public void aTapOnTheVideoTogglesItsSound() throws Exception {
        FeedLoopFragment fragment = openLoop();
        // the brand sets no tap behaviour: a single tap mutes or unmutes the video
        FeedAudioStatus before = GenuinAudioManager.INSTANCE.getCurrentAudioStatus();
        tap(fragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(before == FeedAudioStatus.UNMUTED ? FeedAudioStatus.MUTED : FeedAudioStatus.UNMUTED,
                GenuinAudioManager.INSTANCE.getCurrentAudioStatus());
    }

    @Test
    public void aDoubleTapOnTheVideoSparksIt() throws Exception {
        FeedLoopFragment fragment = openLoop();
        tap(fragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(fragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(fragment.getMessages().get(0).isSparked());
    }

    @Test
    public void aLoopOpenedFromTheFeedLoadsItsVideoAndGivesItToThePlayer() throws Exception {
        com.lanmedor.core.ui.fragment.FeedEmbedFragment feed = com.lanmedor.core.CoreTestSupport.hostFeed("embed-1");
        assertTrue("feed: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() -> {
            RecyclerView.ViewHolder cell = feed.getFeedViewPager().findViewHolderForAdapterPosition(0);
            return cell != null && ((com.lanmedor.core.ui.adapter.FeedRTAdapter.ViewHolder) cell).getBinding().includeLoop.getRoot().isShown();
        }));
        View loopRow = ((com.lanmedor.core.ui.adapter.FeedRTAdapter.ViewHolder) feed.getFeedViewPager().findViewHolderForAdapterPosition(0))
                .getBinding().includeLoop.getRoot();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the feed ignores a tap within a second of the last
        loopRow.performClick();
        Intent intent = shadowOf(feed.requireActivity()).getNextStartedActivity();
        assertEquals(FeedLoopActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(FeedLoopActivity.class, intent).setup();
        FeedLoopFragment fragment = controller.get().getFeedLoopFragment();
        assertNotNull(fragment);

        assertTrue("ids then details: " + session.backend.requestLog(), UiScreenSupport.await(() ->
                UiScreenSupport.calls(session.backend, "GET conversation/message_ids") > 0 && UiScreenSupport.calls(session.backend, "GET feed/loop") > 0));
        assertTrue("the video in the pager: " + session.backend.requestLog(), UiScreenSupport.await(() ->
                fragment.getMessages().stream().anyMatch(m -> "m-1".equals(m.getMessageId()) && m.getVideoURL() != null)));
        assertTrue("the player has the video", UiScreenSupport.await(() -> mediaOf(fragment, 0) != null));
        assertEquals(session.backend.baseUrl() + "/v/m-1.mp4", String.valueOf(mediaOf(fragment, 0).localConfiguration.uri));
        // the header names the post's owner from the loop's video ids
        assertEquals("@creator's post", fragment.usersPostText.getText().toString());
        ScreenPng.of(controller.get(), "loop-player");

        // the loop drawer shows the loop's details as the backend gives them (conversation/details)
        fragment.openLoopDrawer(0);
        android.app.Dialog drawer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("the drawer opens", drawer);
        fragment.fetchLoopDetails();
        android.widget.TextView posts = drawer.findViewById(com.lanmedor.ui.R.id.tvNoOfPosts);
        assertTrue(UiScreenSupport.await(() -> "2".contentEquals(posts.getText())));

        // with sound on, another app takes audio focus and gives it back: the video goes silent, then has its sound again
        fragment.toggleAudio(false);
        GenuinAudioManager.INSTANCE.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, fragment.getTextureVideoView(0).getPlayer().getVolume(), 0f);
        GenuinAudioManager.INSTANCE.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FeedAudioStatus.UNMUTED, GenuinAudioManager.INSTANCE.getCurrentAudioStatus());
        assertEquals(1f, fragment.getTextureVideoView(0).getPlayer().getVolume(), 0f);
    }
}
