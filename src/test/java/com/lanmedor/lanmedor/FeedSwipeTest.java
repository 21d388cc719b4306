package com.lanmedor.lanmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.lanmedor.core.common.GenuinAudioManager;
import com.lanmedor.core.core.enums.FeedAudioStatus;
import com.lanmedor.core.data.model.ExploreViewModel;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.data.viewmodel.FeedViewModel;
import com.lanmedor.core.ui.adapter.FeedRTAdapter;
import com.lanmedor.stubs.server.StubBackend;
import com.lanmedor.ui.ui.UiScreenSupport;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Swipe feed: the SDK's home screen (FeedActivity -> FeedFragment) loads its tab and the tab's page from the backend,
 * shows the posts in the pager, and a swipe moves to the next post.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedSwipeTest {
    private StubBackend backend;
    private String savedUrl;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0).start();
        savedUrl = RetrofitBuilder.getBaseUrl();
        context = ApplicationProvider.getApplicationContext();
        // a device always has an ANDROID_ID (the feed request sends it); Robolectric leaves it unset
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "stub-device");
        UiScreenSupport.signedIn(context, backend);
        // the signed-in user as the logins store it: onboarding done, so the feed loads straight away
        UiScreenSupport.put("user_object", "{\"user_id\":\"u-1\",\"nickname\":\"stubuser\",\"onboarding_topics\":true,"
                + "\"is_username_generated\":false,\"brand_guidelines\":true,\"ks_cb_request_status\":3}");
        SDKSettings.INSTANCE.setBrandApiKey("stub-key");
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        FeedViewModel feeds = FeedViewModel.Companion.getInstance();
        if (feeds != null) feeds.reset();
    }

    @After
    public void tearDown() {
        RetrofitBuilder.setBaseUrl(savedUrl);
        backend.stop();
    }

    @Test
    public void feedShowsTheBackendPostsAndSwipesToTheNext() throws Exception {
        try (ActivityController<FeedActivity> c = Robolectric.buildActivity(FeedActivity.class).setup()) {
            FeedActivity activity = c.get();
            FeedFragment feed = activity.getFeedFragment();
            // brand config -> feed/v1/menu -> feed/v1/home: both seed loops in the pager
            assertTrue("feed: " + backend.requestLog(), UiScreenSupport.await(() -> feed.getFeedItems().size() >= 2
                    && feed.feedScrollView != null && feed.feedScrollView.getAdapter() != null
                    && feed.feedScrollView.getAdapter().getItemCount() >= 2));
            assertTrue(backend.requestLog().contains("POST feed/v1/home"));
            ExploreViewModel<?> first = feed.getFeedItems().get(0);
            assertEquals("loop-1", first.getFeedId());
            assertEquals(0, feed.feedScrollView.getCurrentItem());
            assertEquals("First stub video", feed.getDescriptionTextView().getText().toString());
            // the selector names the tab (the menu's title); the bell's badge shows the unread count
            assertEquals("For You", feed.getCaptionText().getText().toString());
            assertTrue(UiScreenSupport.await(() -> feed.getBottomBar() != null && feed.getBottomBar().getVisibility() == View.VISIBLE));
            assertEquals("3", feed.getNotificationCountText().getText().toString());
            com.calrorix.android.view.ScreenPng.of(activity, "feed");

            feed.feedScrollView.smoothScrollToPosition(1);
            assertTrue(UiScreenSupport.await(() -> feed.feedScrollView.getCurrentItem() == 1));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("loop-2", feed.getFeedItems().get(feed.feedScrollView.getCurrentItem()).getFeedId());
            assertEquals("Second stub video", feed.getDescriptionTextView().getText().toString());
            // the shown page's player holds that post's video
            FeedRTAdapter.ViewHolder shown = (FeedRTAdapter.ViewHolder) feed.feedScrollView.findViewHolderForAdapterPosition(1);
            assertTrue(shown.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/v/m-2.mp4"));
            com.calrorix.android.view.ScreenPng.of(activity, "feed_next");
            // the page said end_of_feed: reaching its last post asks for no further page
            assertEquals(1, UiScreenSupport.calls(backend, "POST feed/v1/home"));
        }
    }

    @Test
    public void aLaterMenuAnswerKeepsTheFeedAndAPageAfterTheEndWaits() throws Exception {
        try (ActivityController<FeedActivity> c = Robolectric.buildActivity(FeedActivity.class).setup()) {
            FeedActivity activity = c.get();
            FeedFragment feed = activity.getFeedFragment();
            assertTrue(UiScreenSupport.await(() -> feed.getFeedItems().size() == 2));
            FeedViewModel feeds = FeedViewModel.Companion.getInstance();

            // the menu answered again (e.g. after a reload): the feed being watched is not asked for again
            feeds.feedMenuList(activity, null);
            assertTrue(UiScreenSupport.await(() -> UiScreenSupport.calls(backend, "GET feed/v1/menu") == 2
                    && feeds.getStatusForMenu() == com.lanmedor.core.core.enums.APIStatus.COMPLETED));
            assertEquals(1, UiScreenSupport.calls(backend, "POST feed/v1/home"));
            assertEquals(2, feed.getFeedItems().size());

            // the first page was the last: a page asked for after that (a pull at the end) is kept aside until shown
            feeds.feedForMenuItem(activity, 1, true, false, false, null);
            assertTrue(UiScreenSupport.await(() -> feed.getTempDiscoverVOArrayList().size() == 2));
            assertTrue(feed.getFeedNeedsReload());
            assertEquals(2, feed.getFeedItems().size());
        }
    }

    @Test
    public void watchAgainAtTheEndShowsTheFeedAfresh() throws Exception {
        try (ActivityController<FeedActivity> c = Robolectric.buildActivity(FeedActivity.class).setup()) {
            FeedFragment feed = c.get().getFeedFragment();
            assertTrue(UiScreenSupport.await(() -> feed.getFeedItems().size() == 2));
            // the first page was the last; Watch Again on the end-of-feed page loads the tab from the start
            feed.onWatchAgainClicked();
            assertTrue(UiScreenSupport.await(() -> UiScreenSupport.calls(backend, "POST feed/v1/home") == 2
                    && feed.getFeedItems().size() == 2));
            assertFalse(feed.getFeedNeedsReload());
        }
    }

    @Test
    public void aTapOnThePlayingPostTogglesItsSound() throws Exception {
        try (ActivityController<FeedActivity> c = Robolectric.buildActivity(FeedActivity.class).setup()) {
            FeedFragment feed = c.get().getFeedFragment();
            assertTrue(UiScreenSupport.await(() -> feed.getFeedItems().size() == 2
                    && feed.feedScrollView != null && feed.feedScrollView.getAdapter() != null));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // the brand sets no tap behaviour: a single tap mutes or unmutes the post
            FeedAudioStatus before = GenuinAudioManager.INSTANCE.getCurrentAudioStatus();
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200f, 300f, 0);
            MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200f, 300f, 0);
            feed.feedScrollView.dispatchTouchEvent(down);
            feed.feedScrollView.dispatchTouchEvent(up);
            down.recycle();
            up.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(before == FeedAudioStatus.UNMUTED ? FeedAudioStatus.MUTED : FeedAudioStatus.UNMUTED,
                    GenuinAudioManager.INSTANCE.getCurrentAudioStatus());
        }
    }

    @Test
    public void aFailingBrandConfigIsAskedForOnce() throws Exception {
        // a backend that answers every call with a server error, counting the brand config calls
        AtomicInteger brandCalls = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().endsWith("brand/details")) brandCalls.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        RetrofitBuilder.setBaseUrl("http://127.0.0.1:" + failing.getAddress().getPort());
        try (ActivityController<FeedActivity> c = Robolectric.buildActivity(FeedActivity.class).setup()) {
            assertTrue(UiScreenSupport.await(() -> brandCalls.get() >= 1));
            // time for the failure to come back and for any call it leads to
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(1, brandCalls.get());
        } finally {
            failing.stop(0);
        }
    }
}
