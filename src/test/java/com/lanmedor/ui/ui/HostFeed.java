package com.lanmedor.ui.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.lanmedor.core.CoreTestSupport;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.data.viewmodel.FeedViewModel;
import com.lanmedor.core.other.NavigatorRegistry;
import com.lanmedor.lanmedor.BrilaLio;
import com.lanmedor.lanmedor.FeedActivity;
import com.lanmedor.lanmedor.FeedFragment;
import com.lanmedor.lanmedor.SDKSettings;
import com.lanmedor.stubs.server.StubBackend;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host app's part, for screen tests that start where a user does: a stub backend started and the SDK pointed at
 * it (as -Dsdk.backend.url does), then the host's calls BrilaLio.initSDK, ssoLogin and loadSDK; {@link #feed()} is the
 * swipe feed loadSDK opens, with the backend's posts shown. Screens the feed opens are taken with {@link #started}.
 * Afterwards every screen built here is closed, the backend stops and the SDK's base url is put back.
 */
public final class HostFeed extends ExternalResource {
    public StubBackend backend;
    public Application app;
    private String savedUrl;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The host's part on a backend a test's rule already runs (which stops it and puts the base url back). */
    public static HostFeed on(StubBackend backend) throws Exception {
        HostFeed host = new HostFeed();
        host.backend = backend;
        host.prepare();
        return host;
    }

    @Override
    protected void before() throws Throwable {
        backend = new StubBackend(0).start();
        savedUrl = RetrofitBuilder.getBaseUrl();
        prepare();
    }

    private void prepare() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        RetrofitBuilder.setBaseUrl(backend.baseUrl());
        CoreTestSupport.initSdk(app);
        // a device always has an ANDROID_ID (the feed request sends it); Robolectric leaves it unset
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "stub-device");
        // what an earlier test's host left in the process
        NavigatorRegistry.INSTANCE.setUiNavigator(null);
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        FeedViewModel feeds = FeedViewModel.Companion.getInstance();
        if (feeds != null) feeds.reset();
    }

    @Override
    protected void after() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself is already gone
            }
        }
        RetrofitBuilder.setBaseUrl(savedUrl);
        backend.stop();
    }

    /** initSDK, ssoLogin (waits for the session), loadSDK from the host's screen; the feed, its posts shown. */
    public FeedActivity feed() throws Exception {
        BrilaLio.initSDK(app, "stub-key");
        BrilaLio.ssoLogin(app, "host-token");
        assertTrue("signed in: " + backend.requestLog(), UiScreenSupport.await(() -> SDKSettings.INSTANCE.isLoggedIn(app)
                && com.lanmedor.core.common.SharedPrefUtils.getBoolPreference(app, "login")));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrilaLio.loadSDK(host);
        FeedActivity activity = open(FeedActivity.class, shadowOf(host).getNextStartedActivity());
        FeedFragment feed = activity.getFeedFragment();
        assertTrue("feed: " + backend.requestLog(), UiScreenSupport.await(() -> feed.getFeedItems().size() >= 2
                && feed.feedScrollView != null && feed.feedScrollView.findViewHolderForAdapterPosition(0) != null));
        return activity;
    }

    /** The screen `from` started last of this kind (after a tap), built and shown as the system would. */
    public <T extends Activity> T started(Activity from, Class<T> screen) throws Exception {
        Intent[] seen = new Intent[1];
        UiScreenSupport.await(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null)
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) seen[0] = next;
            return seen[0] != null;
        });
        assertNotNull(screen.getSimpleName() + " not opened: " + backend.requestLog(), seen[0]);
        return open(screen, seen[0]);
    }

    /** The feed's post `page` (0 the first), its options sheet, Loop details: the loop's screen, its name shown. */
    public com.lanmedor.ui.ui.activity.LoopDetailsActivity loopDetails(FeedActivity feed, int page) throws Exception {
        FeedFragment fragment = feed.getFeedFragment();
        if (fragment.feedScrollView.getCurrentItem() != page) {
            fragment.feedScrollView.smoothScrollToPosition(page);
            assertTrue(UiScreenSupport.awaitFrames(() -> fragment.feedScrollView.getCurrentItem() == page
                    && fragment.feedScrollView.findViewHolderForAdapterPosition(page) != null));
        }
        UiScreenSupport.nextTapCounts();
        ((com.lanmedor.core.ui.adapter.FeedRTAdapter.ViewHolder) fragment.feedScrollView.findViewHolderForAdapterPosition(page))
                .getBinding().llRTOptions.performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        UiScreenSupport.nextTapCounts();
        sheet.findViewById(com.lanmedor.core.R.id.tvRTDetails).performClick();
        com.lanmedor.ui.ui.activity.LoopDetailsActivity loop = started(feed, com.lanmedor.ui.ui.activity.LoopDetailsActivity.class);
        assertTrue(UiScreenSupport.awaitFrames(() -> UiScreenSupport.calls(backend, "GET conversation/details") > 0
                && ((android.widget.TextView) loop.findViewById(com.lanmedor.ui.R.id.tvLoopName)).getText().length() > 0));
        return loop;
    }

    /** The feed's own profile picture (top right; the posts' owners have theirs in the cells). */
    public android.view.View profilePicture(FeedActivity feed) {
        android.view.View cells = feed.getFeedFragment().feedScrollView;
        java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<>();
        todo.add(feed.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            android.view.View v = todo.poll();
            if (v == cells) continue;
            if (v.getId() == com.lanmedor.ui.R.id.llUserDp) return v;
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no profile picture");
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        return c.get();
    }
}
