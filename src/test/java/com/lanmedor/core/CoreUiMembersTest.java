/*
 * Robolectric tests, run under AppHost, that point the SDK's Retrofit base URL at the local server
 * of a CoreStubBackendRule and sign user u-1 in by posting to its autologin endpoint, storing the
 * returned tokens in the SDK's preferences. Each test then calls Utility or BaseAPIService and
 * checks the requests the server logged or the answers that come back through the listeners.
 * Answers arrive asynchronously, so the tests poll with CoreTestSupport.await, which keeps running
 * the main looper. The base URL is set through a static setter and outlives the test, so setUp
 * saves it and tearDown puts it back.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.interfaces.ServerResponseListener;
import com.lanmedor.core.data.model.BrandModel;
import com.lanmedor.core.data.model.MembersModel;
import com.lanmedor.core.data.remote.webservices.BaseAPIService;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * The core members the UI SDK's screens call: reading a notification (a JSON-text request) lowers the unread count
 * once per notification; a query map with empty values still reaches the backend and its answer comes back as JSON;
 * a report's answer through the one-callback form; then the rules the screens' events and texts rest on (brand
 * status, "time ago", hashtags, reaction verbs).
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreUiMembersTest {
    /**
     * JUnit creates this rule with every test instance; its server gives the base URL the SDK is
     * pointed at and keeps the request log that count reads.
     */
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private Activity activity;
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        // A set-up plain activity serves as the context for every Utility and BaseAPIService call
        // below.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Saved before the change on the next line so tearDown can restore whatever base URL the
        // process had.
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        // Must come before the put calls: initSdk clears the encrypted preferences and sets the
        // preferences object that put writes through, so tokens stored earlier would be wiped or
        // have nowhere to go.
        CoreTestSupport.initSdk(activity.getApplicationContext());
        // A synchronous call on the test thread, made directly rather than through the SDK; its
        // response headers carry the access and refresh tokens the SDK's later calls send.
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.url("/api/v4/sso/autologin")).post(CoreStubBackendRule.json("{}")).build()).execute();
        CoreTestSupport.put("genu_user", "u-1");
        CoreTestSupport.put("gn-access-token", r.header("gn-access-token"));
        CoreTestSupport.put("gn-refresh-token", r.header("gn-refresh-token"));
        // Closed by hand because the response is not opened in try-with-resources; its headers
        // have already been read.
        r.close();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a later test does not inherit this test's server
        // address.
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    /**
     * Counts log entries equal to a "METHOD path" string such as "POST notification/read". The
     * server thread may append while the stream iterates, so the read holds the log's own lock.
     */
    private long count(String request) {
        synchronized (backend.server.requestLog()) {
            return backend.server.requestLog().stream().filter(request::equals).count();
        }
    }

    @Test
    public void readingANotificationLowersTheUnreadCountOncePerNotification() throws Exception {
        // Four reads: n-1 twice, n-2 once and an empty id; the test expects exactly three POSTs to
        // reach the backend.
        Utility.readNotification(activity, "n-1");
        Utility.readNotification(activity, "n-1");
        Utility.readNotification(activity, "n-2");
        Utility.readNotification(activity, "");
        // Polls until the third POST is logged, or fails after the 30 s limit in await.
        assertTrue(CoreTestSupport.await(() -> count("POST notification/read") == 3));

        AtomicReference<String> answer = new AtomicReference<>();
        // The null RequestBody cast picks this constructor among the overloads. A successful call
        // reaches the listener with an empty errorString, so the listener keeps the body, and an
        // error is turned into text that the JSON parse below rejects.
        new BaseAPIService(activity, "notification_count", (okhttp3.RequestBody) null, false,
                new BaseAPIService.OnAPIResponseListener() {
                    @Override public void onResponse(String errorString, String bodyString) {
                        answer.set(errorString.isEmpty() ? bodyString : "error:" + errorString);
                    }
                }, "GET", false);
        // Waits for the single callback; answer stays null until the listener runs.
        assertTrue(CoreTestSupport.await(() -> answer.get() != null));
        // the stub starts at 3 unread; n-1 counts once
        assertEquals(1, new JSONObject(answer.get()).getJSONObject("data").getInt("count"));
    }

    @Test
    public void queryWithEmptyValuesIsSentAndAnsweredAsJson() throws Exception {
        // A HashMap accepts the null value for brand_id, so the query holds one set and one empty
        // entry.
        Map<String, Object> query = new HashMap<>();
        query.put("page_no", 1);
        query.put("brand_id", null);
        AtomicReference<JSONObject> object = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        // Of the four callbacks, only onSuccessResponse records a result; an array answer or an
        // error is recorded as a failure under the error reference.
        new BaseAPIService(activity, "community_categories", false, query, new ServerResponseListener() {
            @Override public void onSuccessResponse(JSONObject responseObject) { object.set(responseObject); }
            @Override public void onSuccessArrayResponse(JSONArray responseArray) { error.set("array"); }
            @Override public void onErrorResponse(JSONObject responseObject, String responseCode) { error.set(responseCode); }
            @Override public void onRetry(boolean isRetry) { }
        }, "GET_DATA", false);
        // Stops on either outcome, so a failure is reported at once rather than after the full
        // wait.
        assertTrue(CoreTestSupport.await(() -> object.get() != null || error.get() != null));
        // Checked first so a failure shows its response code instead of a NullPointerException on
        // the next line.
        assertNull(error.get());
        JSONObject first = object.get().getJSONArray("data").getJSONObject(0);
        assertEquals("Music", first.getString("name"));

        List<String> reply = new ArrayList<>();
        // The JSON text body is sent with the content type given as the last argument, and
        // ResponseHandler receives both the message and the parsed answer in one call.
        new BaseAPIService(activity, "report", "{\"content_id\":\"m-1\",\"type\":2}", false,
                new BaseAPIService.ResponseHandler() {
                    @Override public void onResponse(String message, JSONObject response) {
                        reply.add(message);
                        reply.add(response == null ? "null" : "json");
                    }
                }, "POST", false, "application/json; charset=utf-8");
        // Both entries are added in the same callback, so a size of two means that callback has
        // run once.
        assertTrue(CoreTestSupport.await(() -> reply.size() == 2));
        assertEquals(List.of("success", "json"), reply);
    }

    @Test
    public void anErrorPageThatIsNotJsonStillEndsTheCallWithAFailure() throws Exception {
        // a proxy in front of the backend answers with its own HTML error page
        com.sun.net.httpserver.HttpServer proxy =
                com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // The page is ASCII, so its UTF-8 byte count equals its character count and can be used as
        // the fixed body length.
        byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // A context at "/" matches every path, so whatever endpoint the SDK asks for gets this 502
        // page.
        proxy.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.sendResponseHeaders(502, page.length);
            try (java.io.OutputStream os = ex.getResponseBody()) { os.write(page); }
        });
        proxy.start();
        try {
            // The proxy was bound to port 0, so the port the system picked is read back here;
            // tearDown restores the saved URL afterwards.
            RetrofitBuilder.setBaseUrl("http://127.0.0.1:" + proxy.getAddress().getPort());
            AtomicReference<String> error = new AtomicReference<>();
            new BaseAPIService(activity, "notification_count", (okhttp3.RequestBody) null, false,
                    new BaseAPIService.OnAPIResponseListener() {
                        @Override public void onResponse(String errorString, String bodyString) {
                            error.set(errorString);
                        }
                    }, "GET", false);
            assertTrue(CoreTestSupport.await(() -> error.get() != null));
            // The HTML body cannot be parsed as JSON, yet the listener is still called, with the
            // error string "Error".
            assertEquals("Error", error.get());
        } finally {
            // In finally so the server's thread stops even when an assertion above fails.
            proxy.stop(0);
        }
    }

    @Test
    public void brandStatusTimeAgoHashtagsAndReactionVerbs() {
        MembersModel person = new MembersModel();
        person.setUserId("u-1");
        // A member with no brand, and a null member, both give an empty status.
        assertEquals("", Utility.getBrandStatus(person));
        assertEquals("", Utility.getBrandStatus(null));
        BrandModel brand = new BrandModel();
        brand.brandSystemUserId = "u-9";
        MembersModel member = new MembersModel();
        member.setUserId("u-1");
        member.setBrand(brand);
        // With a brand set, a user id other than the brand's system user id gives "brand_member";
        // the same id gives "brand_system_user".
        assertEquals("brand_member", Utility.getBrandStatus(member));
        member.setUserId("u-9");
        assertEquals("brand_system_user", Utility.getBrandStatus(member));

        // Epoch seconds, the unit timeFormat takes.
        long now = System.currentTimeMillis() / 1000;
        // Up to 59 s is "Just now", 60 s is "1m", and 2 h 5 s is cut down to whole hours, "2h"; 6
        // days stays in days and 7 becomes "1w".
        assertEquals("Just now", Utility.timeFormat(now - 59));
        assertEquals("1m", Utility.timeFormat(now - 60));
        assertEquals("2h", Utility.timeFormat(now - 2 * 3600 - 5));
        assertEquals("6d", Utility.timeFormat(now - 6 * 86400));
        assertEquals("1w", Utility.timeFormat(now - 7 * 86400));
        // A time 300 s in the future gives "Just now", not a negative age.
        assertEquals("Just now", Utility.timeFormat(now + 300)); // a clock ahead of the server's

        // Tags lose the "#", trailing punctuation such as the comma after music is dropped, the
        // repeated #art appears once, and the result is comma-joined in order of first appearance.
        assertEquals("art,music", Utility.getHashTagList("#art and #music, again #art"));
        // A "#" with no word after it is not a tag, so the result is empty.
        assertEquals("", Utility.getHashTagList("no tags # here"));

        // A final "e" takes just "d", "Clap" doubles its consonant, "Cry" changes y to "ied",
        // while "Play" keeps its y and "Laugh" simply takes "ed".
        assertEquals("Loved", Utility.getPastTense("Love"));
        assertEquals("Clapped", Utility.getPastTense("Clap"));
        assertEquals("Cried", Utility.getPastTense("Cry"));
        assertEquals("Played", Utility.getPastTense("Play"));
        assertEquals("Laughed", Utility.getPastTense("Laugh"));
        // A null verb still returns a non-null string.
        assertNotNull(Utility.getPastTense(null));
    }
}
