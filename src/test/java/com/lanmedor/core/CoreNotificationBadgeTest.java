package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lanmedor.core.data.model.BrandConfigModel;
import com.lanmedor.core.data.viewmodel.EmbedManager;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.databinding.FragmentFeedEmbedBinding;
import com.lanmedor.core.ui.fragment.FeedEmbedFragment;
import com.lanmedor.core.ui.fragment.NotificationCountResponseListener;
import com.lanmedor.lanmedor.SDKSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * Notification badge: the host's embedded brand feed (FeedEmbedFragment in the host's own screen,
 * a standard-wall embed), opened for a signed-in user, asks the backend for the unread count
 * (notification_count) and shows it on the bell; then the badge's rules: none at 0, "9+" from 10 on,
 * an answer without data changes nothing.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreNotificationBadgeTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private AppCompatActivity activity;
    private String savedUrl;
    private FeedEmbedFragment feed;

    @Before
    public void setUp() throws Exception {
        activity = CoreTestSupport.hostActivity(com.lanmedor.core.R.style.GenuinSDKTheme);
        savedUrl = RetrofitBuilder.getBaseUrl();
        CoreTestSupport.signedIn(activity, backend);
        CoreTestSupport.put("user_object", "{\"user_id\":\"u-1\",\"nickname\":\"stubuser\"}");
        SDKSettings.INSTANCE.setBrandApiKey("stub-key");
        SDKSettings.INSTANCE.updateBrandConfigs(new Gson().fromJson("{\"name\":\"Stub Brand\"}", BrandConfigModel.class));
        // each test loads its embed afresh (the manager keeps loaded embeds for the process)
        EmbedManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    private FragmentFeedEmbedBinding openFeed() throws Exception {
        // the backend's standard-wall brand feed: the embed that shows the feed's own header, bell included
        feed = FeedEmbedFragment.newInstance("embed-wall");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        return FragmentFeedEmbedBinding.bind(feed.requireView());
    }

    private long calls(String call) {
        synchronized (backend.server.requestLog()) {
            return backend.server.requestLog().stream().filter(call::equals).count();
        }
    }

    @Test
    public void theFeedShowsTheUnreadCountOnTheBell() throws Exception {
        FragmentFeedEmbedBinding view = openFeed();
        assertTrue("calls: " + backend.server.requestLog(), CoreTestSupport.await(() ->
                "3".contentEquals(view.tvNotificationCount.getText())));
        assertEquals(1, calls("GET notification_count"));
        assertEquals(View.VISIBLE, view.llNotificationCount.getVisibility());
        assertEquals(View.VISIBLE, view.llNotifications.getVisibility());
        assertEquals("3", view.tvNotificationCount.getText().toString());
    }

    @Test
    public void theBadgeHidesAtZeroAndCapsAtNinePlus() throws Exception {
        FragmentFeedEmbedBinding view = openFeed();
        assertTrue(CoreTestSupport.await(() -> view.llNotificationCount.getVisibility() == View.VISIBLE));
        NotificationCountResponseListener answer = new NotificationCountResponseListener(feed);

        answer.onSuccess("{\"code\":200,\"data\":{\"count\":37}}");
        assertEquals("9+", view.tvNotificationCount.getText().toString());
        answer.onSuccess("{\"code\":200,\"data\":{\"count\":9}}");
        assertEquals("9", view.tvNotificationCount.getText().toString());
        // no data, a failure or a broken answer: the badge stays as it was
        answer.onSuccess("{\"code\":200}");
        answer.onFailure("500");
        answer.onSuccess("not json");
        assertEquals(View.VISIBLE, view.llNotificationCount.getVisibility());
        assertEquals("9", view.tvNotificationCount.getText().toString());
        // nothing unread (or no count at all): no badge
        answer.onSuccess("{\"code\":200,\"data\":{}}");
        assertEquals(View.GONE, view.llNotificationCount.getVisibility());
    }
}
