/*
 * Robolectric tests that make synchronous GETs to a CoreStubBackendRule server through an OkHttp
 * client built with the SDK's TimingEventListener factory, so every call gets its own listener
 * that reports to the NetworkTimingManager singleton. Tests switch the session on, make calls,
 * then read the recorded timings and the properties addApiDetails writes. The manager is
 * process-wide, so the @After method empties it and ends the session for the next test.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmedor.core.common.NetworkTimingManager;
import com.lanmedor.core.common.NetworkTimingType;
import com.lanmedor.core.common.NetworkTimings;
import com.lanmedor.core.common.PathSegmentFormatter;
import com.lanmedor.core.common.TimingEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Network timing. Calls made through an OkHttp client with the SDK's TimingEventListener are
 * recorded while a session is on, named from their path, split into API calls and resources, and
 * handed to the next analytics event once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class NetworkTimingTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .eventListenerFactory(TimingEventListener.Companion.factory()).build();

    @After
    public void clear() {
        NetworkTimingManager.INSTANCE.clear();
        NetworkTimingManager.INSTANCE.setSession(false);
    }

    /**
     * Reads the whole body so the call has finished, and its timing is recorded, before the test
     * reads the timings; try-with-resources then closes the response.
     */
    private void get(String path) throws Exception {
        try (Response r = client.newCall(new Request.Builder().url(backend.url(path)).build()).execute()) {
            r.body().string();
        }
    }

    @Test
    public void apiAndResourceTimingsGoToTheNextEvent() throws Exception {
        NetworkTimingManager.INSTANCE.setSession(true);
        get("/api/v3/embed?id=embed-1");
        get("/v/m-1.mp4");
        // Two calls in the session give two timings in call order: the API path first, the media
        // file second.
        List<NetworkTimings> timings = NetworkTimingManager.INSTANCE.getTimings();
        assertEquals(2, timings.size());
        NetworkTimings api = timings.get(0);
        // The name is the path without the leading slash or query, with slashes turned into
        // underscores; the stored path keeps the slashes.
        assertEquals("api_v3_embed", api.getName());
        assertEquals("api/v3/embed", api.getPath());
        assertEquals(NetworkTimingType.API, api.getType());
        assertEquals(Integer.valueOf(200), api.getStatusCode());
        NetworkTimings media = timings.get(1);
        // The media path is recorded as a resource with its mime type, CDN region and cached flag
        // from the server's answer.
        assertEquals(NetworkTimingType.RESOURCE, media.getType());
        assertEquals("video/mp4", media.getMimeType());
        assertEquals("eu", media.getCdnRegion());
        assertTrue(media.getCached());

        HashMap<String, Object> props = new HashMap<>();
        // Puts API timings under "api_details" and resources under "resource_details", one map per
        // call.
        NetworkTimingManager.INSTANCE.addApiDetails(props);
        List<?> apiDetails = (List<?>) props.get("api_details");
        List<?> resources = (List<?>) props.get("resource_details");
        assertEquals(1, apiDetails.size());
        assertEquals(1, resources.size());
        assertEquals(200, ((Map<?, ?>) apiDetails.get(0)).get("status_code"));
        assertEquals("edge-eu-1", ((Map<?, ?>) resources.get(0)).get("cdn"));
        // handed over once: the session ends and the list is emptied
        assertFalse(NetworkTimingManager.INSTANCE.getSession());
        assertTrue(NetworkTimingManager.INSTANCE.getTimings().isEmpty());
    }

    @Test
    public void nothingIsRecordedOutsideASession() throws Exception {
        get("/api/v3/brand/details");
        // With the session off nothing is recorded, and addApiDetails adds no "api_details" key at
        // all.
        assertTrue(NetworkTimingManager.INSTANCE.getTimings().isEmpty());
        HashMap<String, Object> props = new HashMap<>();
        NetworkTimingManager.INSTANCE.addApiDetails(props);
        assertFalse(props.containsKey("api_details"));
    }

    @Test
    public void idSegmentsShareOneName() throws Exception {
        NetworkTimingManager.INSTANCE.setSession(true);
        get("/api/v3/community/12345/join");
        get("/api/v3/community/3f2b8c1e-9a7d-4e21-b1c4-0d9e8f7a6b5c/join");
        List<NetworkTimings> timings = NetworkTimingManager.INSTANCE.getTimings();
        // A numeric segment and a UUID segment both become "id", so the two calls share the name
        // api_v3_community_id_join.
        assertEquals("api_v3_community_id_join", timings.get(0).getName());
        assertEquals(timings.get(0).getName(), timings.get(1).getName());
        // The segment formatter also turns a hyphen into an underscore: "feed-v1" becomes
        // "feed_v1".
        assertEquals("feed_v1", PathSegmentFormatter.INSTANCE.getFormat().invoke("feed-v1"));
    }
}
