/*
 * Exercises MessageActivity and its MessageWebViewClient against a local MessagingServer. Each
 * test opens the activity through an Intent extra, either a whole message as JSON or only a
 * message id, then calls the client's URL and auth callbacks directly or idles the main looper.
 * setUp must start the server before the SDK, because the SDK is started with the base URL that
 * the server's start returns.
 */
package com.belmefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;

import androidx.test.core.app.ApplicationProvider;

import com.belmefen.sdk.internal.api.CredentialsStore;
import com.belmefen.sdk.internal.messagehandlers.MessageWebViewClient;
import com.belmefen.sdk.model.Message;
import com.belmefen.server.MessagingServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

/** The message view: which links stay inside, credentials for the SDK's own pages, errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class)
public class MessageActivityTest {
    /**
     * Started fresh for each test and stopped in tearDown, so no test sees another test's server
     * state.
     */
    private MessagingServer server;
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        server = new MessagingServer("app-key");
        baseUrl = server.start();
        // Saved before the SDK starts, so each test begins with the same stored values whatever an
        // earlier test saved.
        CredentialsStore.Companion.save("", "");
        Marigold.INSTANCE.start(ApplicationProvider.getApplicationContext(), "app-key", baseUrl);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a WebResourceRequest as a dynamic proxy: getUrl parses the given string, getMethod is
     * GET, headers are empty, and any other method, such as the main-frame or redirect flags,
     * answers false.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, method, args) -> {
                    switch (method.getName()) {
                        case "getUrl": return Uri.parse(url);
                        case "getMethod": return "GET";
                        case "getRequestHeaders": return Collections.<String, String>emptyMap();
                        default: return false;
                    }
                });
    }

    /**
     * setup runs create, start and resume, so the web view has already been told to load the
     * message's URL when this returns.
     */
    private MessageActivity open(String json) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MessageActivity.class)
                .putExtra(MessageActivity.EXTRA_MESSAGE, json);
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    @Test
    public void linksOfTheMessagesSiteStayAndOthersOpenOutsideClosingLinkMessages() throws Exception {
        MessageActivity activity = open("{\"id\":\"m2\",\"title\":\"New talk\",\"type\":\"link_message\","
                + "\"url\":\"https://talks.example/t/2\"}");
        assertEquals("https://talks.example/t/2", shadowOf(activity.webView).getLastLoadedUrl());
        // A client of its own over the same activity, so the test calls the callbacks itself
        // instead of waiting for the web view.
        MessageWebViewClient client = new MessageWebViewClient(activity);

        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://TALKS.example/t/3")));
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://www.talks.example/")));
        assertFalse(activity.isFinishing());

        // "mytalks.example" is another site: opened outside, and a link message then closes.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://mytalks.example/")));
        // The outside link leaves as an ACTION_VIEW intent; getNextStartedActivity takes it off
        // the queue of started activities.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://mytalks.example/", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheSdksOwnHostGetsTheStoredCredentials() {
        MessageActivity activity = open("{\"id\":\"m1\",\"title\":\"Welcome\",\"type\":\"link_message\","
                + "\"url\":\"https://talks.example/t/1\"}");
        MessageWebViewClient client = new MessageWebViewClient(activity);
        CredentialsStore.Companion.save("device", "abcdefghijklSECRET");
        // An array, because the anonymous handler can write into captured state but cannot
        // reassign a local.
        String[] given = new String[2];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override public void proceed(String username, String password) {
                given[0] = username;
                given[1] = password;
            }
        };
        client.onReceivedHttpAuthRequest(activity.webView, handler, "127.0.0.1", "sdk");
        assertEquals("abcdefghijkl", given[0]);
        assertEquals("SECRET", given[1]);

        given[0] = null;
        // From any other host proceed is not called, so the slot reset just before stays null.
        client.onReceivedHttpAuthRequest(activity.webView, handler, "evil.example", "sdk");
        assertNull(given[0]);
    }

    @Test
    public void aMessageTheServerCantFindShowsTheErrorState() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MessageActivity.class)
                .putExtra(MessageActivity.EXTRA_MESSAGE_ID, "gone");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // The server's answer for the missing id arrives asynchronously, so the loop idles the
        // main looper to run what gets posted, and gives up after 100 rounds of 20 ms, about two
        // seconds.
        for (int i = 0; i < 100 && activity.webView.getVisibility() == View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, activity.webView.getVisibility());
    }
}
