/*
 * Exercises CommunityMembershipManager's join and leave flows from a themed host activity signed
 * in against the stub backend. setUp signs in through CoreTestSupport, clears brand configs, calls
 * flushAndResetSegment and subscribes to EventBus, so feedEvents and joinEvents collect the
 * manager's broadcasts. Each test judges outcomes three ways: events caught by the subscribers,
 * counts of exact request-log entries through calls(), and event names in the pending analytics
 * queue through logged(). Dialogs and answers arrive asynchronously, so checks go through
 * CoreTestSupport.await, and shownDialog() waits for a ready dialog before any click.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lanmedor.core.common.CommunityMembershipManager;
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent;
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent;
import com.lanmedor.core.data.model.CommunityModel;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.lanmedor.SDKSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Community membership through CommunityMembershipManager against the stub backend: joining
 * fetches the community's guidelines (community/details) and shows them, accepting sends the join
 * request; a private community only takes a request; backing out joins nothing; leaving asks first.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreCommunityMembershipTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private AppCompatActivity activity;
    /**
     * Base URL from before signedIn, restored in tearDown.
     */
    private String savedUrl;
    /**
     * Synchronized because events can be posted from the thread that delivers Retrofit's answer
     * while the test thread reads the list.
     */
    private final List<CommunityBroadcastToFeedEvent> feedEvents = Collections.synchronizedList(new ArrayList<>());
    private final List<CommunityJoinUnJoinEvent> joinEvents = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        activity = CoreTestSupport.hostActivity(com.lanmedor.core.R.style.GenuinSDKTheme);
        savedUrl = RetrofitBuilder.getBaseUrl();
        CoreTestSupport.signedIn(activity, backend);
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        // Called before each test, because logged() accepts any queued event with a matching name.
        GenuInApplication.Companion.getInstance().flushAndResetSegment();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    @Subscribe public void on(CommunityBroadcastToFeedEvent e) { feedEvents.add(e); }
    @Subscribe public void on(CommunityJoinUnJoinEvent e) { joinEvents.add(e); }

    /**
     * Builds a bare model with no guidelines or role, for flows that need only id, handle and
     * type.
     */
    private static CommunityModel community(String id, String handle, int type) {
        CommunityModel c = new CommunityModel();
        c.setCommunityId(id);
        c.setHandle(handle);
        c.setType(type);
        return c;
    }

    private long calls(String call) {
        // The stream runs while holding the log object's monitor.
        synchronized (backend.server.requestLog()) {
            // Counts exact matches, so a test that sends one join request and then backs out of
            // another sees 1.
            return backend.server.requestLog().stream().filter(call::equals).count();
        }
    }

    private boolean logged(String event) {
        synchronized (GenuInApplication.Companion.getInstance().getPendingEvents()) {
            // Pending events are pairs whose first element is the event name.
            return GenuInApplication.Companion.getInstance().getPendingEvents().stream()
                    .anyMatch(e -> e.getFirst().equals(event));
        }
    }

    /** The latest dialog once it is showing (the SDK opens it when its call is answered). */
    private Dialog shownDialog() throws Exception {
        assertTrue(CoreTestSupport.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Requires a content view and one of the two known buttons, so a dialog that is still
            // being built, or an unrelated dialog, is not taken. Both the guidelines sheet
            // (btnAcceptGuideline) and the confirm dialog (dialog_btn_yes) qualify.
            return d != null && d.isShowing() && d.findViewById(android.R.id.content) != null
                    && (d.findViewById(com.lanmedor.core.R.id.btnAcceptGuideline) != null
                        || d.findViewById(com.lanmedor.core.R.id.dialog_btn_yes) != null);
        }));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The backend's communities as the SDK reads them (home/communities), guidelines included.
     * (A model without guidelines has them fetched first, community/details; its answer opens the
     * sheet, which under Robolectric arrives off the main thread: Retrofit answers on the main
     * thread only on a device.)
     */
    private CommunityModel loaded(String id) throws Exception {
        // Reads the stub directly, outside the SDK, so the models carry guidelines as the backend
        // serves them.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.url("/api/v3/home/communities")).build()).execute()) {
            CommunityModel[] all = new com.google.gson.Gson().fromJson(
                    new org.json.JSONObject(r.body().string()).getJSONArray("data").toString(), CommunityModel[].class);
            for (CommunityModel c : all) if (id.equals(c.getCommunityId())) return c;
        }
        // Fails loudly if the stub does not list the id.
        throw new AssertionError("no community " + id);
    }

    @Test
    public void joiningShowsTheGuidelinesAndAcceptingJoins() throws Exception {
        CommunityModel c = loaded("c-1");
        CommunityMembershipManager.Companion.joinCommunity(activity, c, "feed", null, false);
        // Checked without waiting: the joining notice is posted before joinCommunity returns.
        assertTrue(feedEvents.get(0).isJoining());

        Dialog sheet = shownDialog();
        // The welcome line is built from the community's handle, "stubcommunity".
        assertEquals("Welcome to stubcommunity",
                ((android.widget.TextView) sheet.findViewById(com.lanmedor.core.R.id.tvWelcomeText)).getText().toString());
        androidx.recyclerview.widget.RecyclerView rules = sheet.findViewById(com.lanmedor.core.R.id.recyclerView);
        // One row for each of the two rules the stub serves for c-1.
        assertEquals(2, rules.getAdapter().getItemCount());
        sheet.findViewById(com.lanmedor.core.R.id.btnAcceptGuideline).performClick();
        // The sheet closes on the click, before the join request is answered.
        assertFalse(sheet.isShowing());

        assertTrue(CoreTestSupport.await(() -> feedEvents.stream().anyMatch(CommunityBroadcastToFeedEvent::isJoined)));
        // Exactly one request: accepting sends it once.
        assertEquals(1, calls("POST community/join_request"));
        assertEquals("c-1", joinEvents.get(0).getCommunityId());
        assertTrue(joinEvents.get(0).isJoin());
        // The analytics event is queued asynchronously, hence the poll.
        assertTrue(CoreTestSupport.await(() -> logged("Community Joined")));
        // the backend now lists the user as a member
        assertEquals(2, loaded("c-1").getLoggedInUserRole());
    }

    @Test
    public void aPrivateCommunityTakesARequestAndBackingOutJoinsNothing() throws Exception {
        // no guidelines: the request goes out at once, and a private community only records it
        CommunityMembershipManager.Companion.joinCommunity(activity, loaded("c-2"), "feed", null, false);
        // c-2 has no guidelines, so no sheet appears; the outcome is a requested event, not a
        // joined one.
        assertTrue(CoreTestSupport.await(() -> feedEvents.stream().anyMatch(CommunityBroadcastToFeedEvent::isRequested)));
        assertTrue(joinEvents.get(0).isRequest());
        assertFalse(feedEvents.stream().anyMatch(CommunityBroadcastToFeedEvent::isJoined));

        // guidelines shown, then "never mind": the feed is told, no join request is sent
        feedEvents.clear();
        // The model is reloaded fresh, so it carries c-1's guidelines again and the sheet opens.
        CommunityMembershipManager.Companion.joinCommunity(activity, loaded("c-1"), "feed", null, false);
        Dialog sheet = shownDialog();
        sheet.findViewById(com.lanmedor.core.R.id.never_mind).performClick();
        assertFalse(sheet.isShowing());
        // Two events: the joining notice first, then the backing-out outcome, which is neither
        // joined nor a guideline failure.
        assertEquals(2, feedEvents.size());
        assertFalse(feedEvents.get(1).isJoined());
        assertFalse(feedEvents.get(1).isGuidelineFailure());
        // Still 1, the earlier c-2 request; backing out sent none.
        assertEquals(1, calls("POST community/join_request"));
        // Neither the c-2 request nor backing out logs a join.
        assertFalse(logged("Community Joined"));
    }

    @Test
    public void leavingAsksFirstAndOnlyAConfirmedLeaveIsSent() throws Exception {
        // Leaving needs no guidelines, so a bare model stands in for the loaded one.
        CommunityModel c = community("c-1", "stubcommunity", 1);
        CommunityMembershipManager.Companion.leaveCommunity(activity, c, "feed", null);
        Dialog ask = shownDialog();
        // Cancelling closes the dialog; the single DELETE counted below proves it sent nothing.
        ask.findViewById(com.lanmedor.core.R.id.dialog_btn_cancel).performClick();
        assertFalse(ask.isShowing());

        CommunityMembershipManager.Companion.leaveCommunity(activity, c, "feed", null);
        ask = shownDialog();
        ask.findViewById(com.lanmedor.core.R.id.dialog_btn_yes).performClick();
        // Only the confirmed leave posts a membership event, so the count settles at 1.
        assertTrue(CoreTestSupport.await(() -> joinEvents.size() == 1));
        assertFalse(joinEvents.get(0).isJoin());
        assertFalse(feedEvents.get(0).isJoined());
        assertEquals(1, calls("DELETE community/leave"));
        // Logged asynchronously after the leave is answered.
        assertTrue(CoreTestSupport.await(() -> logged("Community Left")));
    }
}
