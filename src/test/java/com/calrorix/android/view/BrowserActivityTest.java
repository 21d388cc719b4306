/*
 * Starts the in-app browser activity with a URL and a title extra, the way a caller would. It then
 * uses Robolectric shadows to check that the WebView was asked to load that URL with JavaScript
 * and DOM storage enabled, and that the toolbar shows the title. Last, it saves a screenshot.
 */
package com.calrorix.android.view;

import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplicationUnderTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The in-app browser shows the page it is given, under its title, with scripts and storage on. */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserActivityTest {

    @Test
    public void opensTheGivenPageUnderItsTitle() throws Exception {
        // as the translation credits and deep links start it
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BrowserActivity.class)
                .putExtra(BrowserActivity.EXTRA_URL, "https://example.org/credits")
                .putExtra(BrowserActivity.EXTRA_TITLE, "Credits");
        // setup() drives the activity through create, start and resume, so onCreate has already
        // issued the load before any check runs.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        // The shadow records the last URL passed to loadUrl without fetching it, so this checks
        // the request rather than rendered content.
        assertEquals("https://example.org/credits", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Credits", String.valueOf(toolbar.getTitle()));
        // Saved as browser.png; real pixels depend on the class's NATIVE graphics mode.
        ScreenPng.of(activity, "browser");
    }
}
