/*
 * Holds analytics state for the process. The cohort label is saved in shared preferences. The
 * count of video views this session is kept only in memory: it starts at 0 and is lost when the
 * process ends.
 */
package com.calrorix.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GoogleAnalyticsStateStore {
    private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM", Locale.US);
    private static final String PREF_KEY_COHORT = "google_analytics_cohort";

    private final SharedPreferences sharedPrefs;

    private int videoViewsThisSession;

    @Inject
    public GoogleAnalyticsStateStore(Context context) {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first call stores the current year and month in yyyy-MM form with US formatting. Later
     * calls return the stored value, so the cohort marks the month of first use. commit writes
     * synchronously before returning.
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

    /**
     * Returns the new count, for example 1 after the first play since a reset.
     */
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
