/*
 * Drives the settings screen's buttons and quality dialog, then reads the last hit recorded by the
 * GoogleAnalytics instance. Each custom dimension is keyed "&cd" plus its index. The user-settings
 * dimension is a comma-separated list of key:value pairs, beginning with limit_mobile_data. The
 * Leanplum test checks only which activity classes tracking supports.
 */
package com.calrorix.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.view.settings.SettingsActivity;
import com.calrorix.android.view.splash.SplashActivity;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

/** The app's Google Analytics custom dimensions on the hits its screens send, and Leanplum's tracking rule. */
@RunWith(AppHost.class)
public class AnalyticsDimensionsTest {

    /**
     * Idles the main looper first so hits posted by a click are recorded, then returns the newest
     * one. With no hits, get(-1) throws.
     */
    private static Map<String, String> lastHit(Activity activity) {
        ShadowLooper.idleMainLooper();
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(activity).getSentHits();
        return hits.get(hits.size() - 1);
    }

    /** Each change made on the settings screen goes out with the user's settings as they now are. */
    @Test
    public void settingsHitsCarryTheUserSettingsDimension() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The Measurement Protocol names a custom dimension cd plus its index.
        String userSettings = "&cd" + AppCustomDimensionsStrategy.CUSTOM_DIMENSION_USER_SETTINGS;

        settings.findViewById(R.id.qualityBtn).performClick();
        ListView qualities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        qualities.performItemClick(null, 1, 1); // HD - 720p
        Map<String, String> hit = lastHit(settings);
        // The commas on both sides show that the quality pair sits between other pairs, neither
        // first nor last.
        assertTrue(hit.get(userSettings), hit.get(userSettings).contains(",quality:hd,"));
        // Dimension 5 carries the language, "en" here.
        assertEquals("en", hit.get("&cd5"));

        settings.findViewById(R.id.mobileDataBtn).performClick(); // limit mobile data: on
        String limited = lastHit(settings).get(userSettings);
        assertTrue(limited, limited.startsWith("limit_mobile_data:1,"));
        // With the limit on, the value does not end with an N/A maximum streaming quality; with
        // the limit off, it does.
        assertFalse(limited, limited.endsWith(",max_video_streaming_quality:N/A"));
        settings.findViewById(R.id.mobileDataBtn).performClick(); // and off again
        String unlimited = lastHit(settings).get(userSettings);
        assertTrue(unlimited, unlimited.startsWith("limit_mobile_data:0,"));
        assertTrue(unlimited, unlimited.endsWith(",max_video_streaming_quality:N/A"));

        settings.findViewById(R.id.qualityBtn).performClick();
        qualities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 0 is "ask each time", which the dimension reports as quality:ask.
        qualities.performItemClick(null, 0, 0); // ask each time
        String ask = lastHit(settings).get(userSettings);
        assertTrue(ask, ask.contains(",quality:ask,"));
    }

    @Test
    public void leanplumTracksEveryScreenButTheSplash() {
        Activity other = Robolectric.buildActivity(Activity.class).get();
        // The activities are only built, not created; supportsTracking decides from the activity
        // itself.
        assertTrue(LeanplumDelegate.supportsTracking(other));
        assertFalse(LeanplumDelegate.supportsTracking(Robolectric.buildActivity(SplashActivity.class).get()));
    }
}
