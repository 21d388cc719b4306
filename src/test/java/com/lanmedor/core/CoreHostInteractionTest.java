/*
 * Routes the SDK's host interaction calls through a fake SDKSettings.customInteractionCallback
 * that records a copy of every payload and, when handed a reply function, answers with the follow
 * status it keeps per podcast id. AttributesModel.ctaStatus, manageCtaClick and the
 * IHRInteractionHandler methods are checked by reading the recorded payloads back in order: view,
 * action, ids and desired states. IHRLocalData carries cached statuses between calls, so a
 * repeated lookup sends nothing. Offline is simulated through the connectivity shadow, and
 * tearDown clears the static callback so it cannot reach another test.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.lanmedor.core.common.IHRInteractionHandler;
import com.lanmedor.core.data.model.AttributesModel;
import com.lanmedor.core.data.model.IHRLocalData;
import com.lanmedor.lanmedor.SDKSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Custom host interactions: the host's GenuinInteractionCallback (SDKSettings) is asked for a
 * follow/library CTA's status and told of taps on it and on a clip's link CTA; the payload's view,
 * ids and desired state, the offline CTA, and the host's answer read back.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreHostInteractionTest {
    private Activity activity;
    /** What the host received; its answer is the status it keeps per id. */
    private final List<Map<String, Object>> received = new ArrayList<>();
    /**
     * Host-side follow state by podcast id; a tap carrying desired_follow_status overwrites it,
     * and unknown ids answer false.
     */
    private final Map<String, Boolean> hostFollows = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreTestSupport.initSdk(activity.getApplicationContext());
        // The callback is static on SDKSettings, so it is set per test and cleared in tearDown.
        SDKSettings.customInteractionCallback = (map, act, callback) -> {
            // Copying keeps each record fixed even if the map passed in is changed after the call.
            received.add(new HashMap<>(map));
            // String.valueOf turns a missing podcast_id into the text "null", so payloads without
            // one share that key.
            String id = String.valueOf(map.get("podcast_id"));
            if ("tap".equals(map.get("action")) && map.containsKey("desired_follow_status"))
                hostFollows.put(id, (Boolean) map.get("desired_follow_status"));
            // Calls without a reply function are only recorded.
            if (callback != null) {
                Map<String, Object> answer = new HashMap<>();
                // the host answers as text; the SDK reads "true"/"false" as well as booleans
                answer.put("follow_status", String.valueOf(hostFollows.getOrDefault(id, false)));
                callback.invoke(answer);
            }
        };
    }

    @After
    public void tearDown() {
        SDKSettings.customInteractionCallback = null;
    }

    /**
     * Ids that a clip type does not use are left null.
     */
    private static AttributesModel attrs(String type, String podcast, String episode, String station) {
        AttributesModel a = new AttributesModel();
        a.setType(type);
        a.setPodcastId(podcast);
        a.setEpisodeId(episode);
        a.setStationId(station);
        return a;
    }

    private void goOffline() {
        // Replacing the active network's capabilities with an empty set removes internet
        // capability, which makes the calls below take their offline path, as the offline_cta
        // payloads show.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
    }

    @Test
    public void followCtaAsksTheHostThenTogglesThroughIt() {
        // The host starts with pod-1 followed, so the first lookup must show checked.
        hostFollows.put("pod-1", true);
        AttributesModel podcast = attrs("podcast", "pod-1", null, null);
        IHRLocalData local = new IHRLocalData();
        AtomicReference<Boolean> shown = new AtomicReference<>();
        Function1<Boolean, Unit> show = checked -> { shown.set(checked); return Unit.INSTANCE; };

        // The first lookup sends a get_status payload for the follow view, and the host's "true"
        // text reaches show as Boolean.TRUE.
        podcast.ctaStatus(local, show);
        assertEquals(Boolean.TRUE, shown.get());
        assertEquals("follow", received.get(0).get("view"));
        assertEquals("get_status", received.get(0).get("action"));
        // cached: the second look-up doesn't ask the host again
        podcast.ctaStatus(local, show);
        assertEquals(1, received.size());

        // Tapping a followed podcast asks for false; the host stores it and answers "false", which
        // reaches show and the local status map with its in-progress flag cleared.
        podcast.manageCtaClick(local, null, activity, show);
        Map<String, Object> tap = received.get(1);
        assertEquals("tap", tap.get("action"));
        assertEquals(false, tap.get("desired_follow_status"));
        assertEquals("podcast_highlights_fullscreen", tap.get("event_location"));
        assertEquals(Boolean.FALSE, shown.get());
        assertFalse(local.getPodcastStatusMap().get("pod-1").getStatus());
        assertFalse(local.getPodcastStatusMap().get("pod-1").isInProgress());
    }

    @Test
    public void linkCtaNamesTheViewForTheClipType() {
        // In both playback calls the asserted desired_playback_state is the opposite of the first
        // flag: true gives false here, false gives true in the next call.
        assertTrue(IHRInteractionHandler.INSTANCE.manageLinkCtaClick(activity,
                attrs("station", null, null, "st-7"), true, false, "app://live/st-7", "card"));
        assertTrue(IHRInteractionHandler.INSTANCE.manageLinkCtaClick(activity,
                attrs("podcast", "pod-2", "ep-9", null), false, true, "app://ep/ep-9", "fsp"));
        assertTrue(IHRInteractionHandler.INSTANCE.manageLinkCtaClick(activity,
                attrs("podcast", "pod-2", null, null), false, true, "app://pod/pod-2", "fsp"));
        // no view for an unknown clip type: nothing is sent
        assertFalse(IHRInteractionHandler.INSTANCE.manageLinkCtaClick(activity,
                attrs("article", null, null, null), false, false, "", "card"));

        // Three payloads, because the article call returned false and sent nothing.
        assertEquals(3, received.size());
        assertEquals("listen_live", received.get(0).get("view"));
        assertEquals("st-7", received.get(0).get("station_id"));
        assertEquals(false, received.get(0).get("desired_playback_state"));
        assertEquals("full_episode", received.get(1).get("view"));
        assertEquals("ep-9", received.get(1).get("episode_id"));
        assertEquals(true, received.get(1).get("desired_playback_state"));
        assertEquals(true, received.get(1).get("is_from_fullscreen"));
        assertEquals("go_to_episode", received.get(2).get("view"));
        // A go_to_episode payload carries the deep link but no desired playback state.
        assertNull(received.get(2).get("desired_playback_state"));
        assertEquals("app://pod/pod-2", received.get(2).get("deep_link"));
    }

    @Test
    public void offlineTapsShowTheOfflineCtaAndKeepTheStatus() {
        goOffline();
        AtomicReference<Boolean> status = new AtomicReference<>();
        // Offline, the follow tap sends an offline_cta payload instead of a tap, yet reports TRUE
        // to the caller.
        IHRInteractionHandler.INSTANCE.manageFollowClick("pod-3", true, "card", activity,
                s -> { status.set(s); return Unit.INSTANCE; });
        assertEquals(Boolean.TRUE, status.get());
        // The offline station link returns false but still records an offline_cta payload, with
        // is_from_fullscreen false.
        assertFalse(IHRInteractionHandler.INSTANCE.manageLinkCtaClick(activity,
                attrs("station", null, null, "st-8"), false, false, "", "card"));
        // going to an episode needs no playback, so it is still sent offline
        assertTrue(IHRInteractionHandler.INSTANCE.manageLinkCtaClick(activity,
                attrs("podcast", "pod-3", null, null), false, false, "", "card"));

        assertEquals(3, received.size());
        assertEquals("offline_cta", received.get(0).get("view"));
        assertEquals(true, received.get(0).get("is_from_fullscreen"));
        assertEquals("offline_cta", received.get(1).get("view"));
        assertEquals(false, received.get(1).get("is_from_fullscreen"));
        assertEquals("go_to_episode", received.get(2).get("view"));
    }

    @Test
    public void withoutAHostCallbackNothingIsAnswered() {
        // With no callback, ctaStatus never calls its show function, so the value stays null
        // rather than false.
        SDKSettings.customInteractionCallback = null;
        AtomicReference<Boolean> shown = new AtomicReference<>();
        attrs("station", null, null, "st-9").ctaStatus(new IHRLocalData(),
                s -> { shown.set(s); return Unit.INSTANCE; });
        assertNull(shown.get());
        assertTrue(received.isEmpty());
    }
}
