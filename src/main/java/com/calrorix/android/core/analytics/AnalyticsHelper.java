/*
 * Forwards app foreground and background transitions to ComScore session tracking. The constructor
 * registers a Foreground listener, and each transition records a timestamp and calls the matching
 * ComScoreHelper method.
 */
package com.calrorix.android.core.analytics;

import android.content.Context;

import com.calrorix.android.core.utility.Foreground;

import java.util.Date;

/**
 * AnalyticsHelper Class Global Analytics Access Point
 */
public class AnalyticsHelper {
    // Class Name for debugging
    final static String TAG = AnalyticsHelper.class.getSimpleName();

    private Context context;
    private ComScoreHelper comScoreHelper;
    private final AppBoyHelper appBoyHelper;

    private Date startTime;
    private Date endTime;

    public AnalyticsHelper (ComScoreHelper comScoreHelper, Context context, AppBoyHelper appBoyHelper) {
        this.comScoreHelper = comScoreHelper;
        this.appBoyHelper = appBoyHelper;
        this.context = context;

        Foreground.Listener listener = new Foreground.Listener() {
            @Override
            public void onBecameForeground() {
                onEnterForeground();
            }

            @Override
            public void onBecameBackground() {
                onExitForeground();
            }
        };

        Foreground.get(context).addListener(listener);
    }

    private void onEnterForeground() {
        // The start time is taken before the ComScore call, and the end time in onExitForeground
        // after it, so the two timestamps bracket the ComScore session calls.
        startTime = new Date();
        comScoreHelper.onEnterForeground();
    }

    private void onExitForeground() {
        comScoreHelper.onExitForeground();
        endTime = new Date();
    }

}
