/*
 * Starts WebActivity directly with the url and title extras the settings screen uses, then checks
 * the title, the page loaded and the WebView settings. open sets the SDK's app context itself,
 * since no session rule runs in this class. It adds the url extra only when one is given, so the
 * second test sees the screen with no url extra at all.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The SDK's web page screen (terms, privacy policy) as the settings screen opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class WebScreenTest {

    private ActivityController<WebActivity> open(String url, String title) {
        Context context = ApplicationProvider.getApplicationContext();
        GenuInApplication.setAppContext(context);
        Intent intent = new Intent(context, WebActivity.class);
        // A null url leaves the extra out entirely rather than storing a null value.
        if (url != null) intent.putExtra("url", url);
        intent.putExtra("title", title);
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    @Test
    public void showsThePageUnderItsTitleAndClosesOnX() {
        try (ActivityController<WebActivity> controller = open("https://terms.example/page", "Terms")) {
            WebActivity activity = controller.get();
            assertEquals("Terms", ((TextView) activity.findViewById(R.id.tvPrivacyText)).getText().toString());
            assertEquals("https://terms.example/page", shadowOf(activity.getWebView()).getLastLoadedUrl());
            // JavaScript on and file access off are both checked as part of the WebView's
            // configuration.
            assertTrue(activity.getWebView().getSettings().getJavaScriptEnabled());
            assertFalse(activity.getWebView().getSettings().getAllowFileAccess());

            activity.findViewById(R.id.ivPrivacyClose).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void withoutAUrlNothingIsLoaded() {
        try (ActivityController<WebActivity> controller = open(null, "Privacy")) {
            // Without a url the WebView has loaded nothing, and the screen stays open instead of
            // finishing.
            assertEquals(null, shadowOf(controller.get().getWebView()).getLastLoadedUrl());
            assertFalse(controller.get().isFinishing());
        }
    }
}
