/*
 * Keeps analytics state. A cohort month is persisted in the default shared preferences, and a
 * count of video views for the current session is held in memory and reset on demand.
 */
package com.calrorix.android.core.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GoogleAnalyticsStateStore {

    private final SharedPreferences sharedPrefs;

    private static final String PREF_KEY_COHORT = "google_analytics_cohort";

    private static final SimpleDateFormat df =  new SimpleDateFormat("yyyy-MM", Locale.US);

    /**
     * Held only in memory, not in preferences, so each new store instance starts counting from 0.
     */
    private int videoViewsThisSession;

    public GoogleAnalyticsStateStore(Context context) {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * With no stored value, the current month is formatted as a four-digit year, a hyphen and a
     * two-digit month, then committed and returned. Later calls return that stored value, so the
     * cohort stays the month of first use.
     */
    public String getCohort() {
        String cohort = sharedPrefs.getString(PREF_KEY_COHORT, "");
        if (cohort.length() == 0) {
            cohort = df.format(new Date(System.currentTimeMillis()));
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(PREF_KEY_COHORT, cohort);
            editor.commit();
        }
        return cohort;
    }

    public int incrementViewsPerSession() {
        videoViewsThisSession++;
        return videoViewsThisSession;
    }

    public void resetViewsPerSession() {
        videoViewsThisSession = 0;
    }

    public int getViewsPerSession() {
        return videoViewsThisSession;
    }
}
