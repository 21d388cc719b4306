/*
 * Runs SocialLoginWebViewActivity under Robolectric with the provider's URL and id as intent
 * extras, then drives its WebViewClient by hand through shouldOverrideUrlLoading with requests
 * built by the request helper. The shadow WebView reports the last URL loaded, and the activity's
 * finishing state shows whether the screen closed. The test class subscribes to KSSocialLoginEvent
 * on the default EventBus between setUp and tearDown to see what the screen hands to the login
 * flow.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.test.core.app.ApplicationProvider;

import com.lanmedor.core.common.Constants;
import com.lanmedor.core.data.eventbus.KSSocialLoginEvent;
import com.lanmedor.core.ui.activity.SocialLoginWebViewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * Sign-in through a provider's page: the screen opens the provider's URL (https added when the
 * caller gave a bare host), follows the provider's own pages inside, and when the backend's callback
 * URL comes back it hands the code and the provider to the login flow and closes.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreSocialLoginWebViewTest {
    private final List<KSSocialLoginEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.initSdk(ApplicationProvider.getApplicationContext());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus outlives the test, so unregistering keeps this list from collecting
        // later tests' events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSocialLogin(KSSocialLoginEvent event) { events.add(event); }

    /**
     * Only getUrl carries test data; the other methods describe a plain main-frame GET with no
     * redirect or user gesture.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void providerCallbackHandsTheCodeToTheLoginFlow() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SocialLoginWebViewActivity.class)
                .putExtra("url", "accounts.example/oauth?client=sdk")
                .putExtra("thirdPartyId", "apple");
        SocialLoginWebViewActivity activity = Robolectric.buildActivity(SocialLoginWebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("https://accounts.example/oauth?client=sdk", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // the provider's own pages stay inside the screen
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://accounts.example/consent")));
        assertEquals("https://accounts.example/consent", shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        assertTrue(events.isEmpty());

        // the backend's callback ends it: the (URL-encoded) code and the provider go to the login flow
        assertTrue(client.shouldOverrideUrlLoading(web, request(Constants.AUTH_REDIRECT_URI + "?code=c0de%2B1&state=x")));
        assertEquals(1, events.size());
        // The code arrives decoded, %2B becoming +.
        assertEquals("c0de+1", events.get(0).getCode());
        // The provider comes from the thirdPartyId extra, not from the callback URL.
        assertEquals("apple", events.get(0).getThirdPartyId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callbackWithoutACodeStillEndsTheScreen() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SocialLoginWebViewActivity.class)
                .putExtra("url", "https://accounts.example/oauth").putExtra("thirdPartyId", "google");
        SocialLoginWebViewActivity activity = Robolectric.buildActivity(SocialLoginWebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        // A callback carrying only an error, no code.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(Constants.AUTH_REDIRECT_URI + "?error=denied"));
        // A missing code reaches the login flow as an empty string, and the screen still closes.
        assertEquals("", events.get(0).getCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesWithoutACode() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SocialLoginWebViewActivity.class)
                .putExtra("url", "https://accounts.example/oauth");
        SocialLoginWebViewActivity activity = Robolectric.buildActivity(SocialLoginWebViewActivity.class, intent).setup().get();
        // Back goes through the dispatcher as a system back press would; it closes the screen
        // without posting any event.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(events.isEmpty());
    }
}
