/*
 * Passes activity stop, pause and resume callbacks to a Leanplum activity helper for every
 * activity except the splash screen.
 */
package com.calrorix.android.analytics;

import android.app.Activity;

import com.leanplum.LeanplumActivityHelper;
import com.calrorix.android.view.splash.SplashActivity;

import javax.inject.Inject;

public class LeanplumDelegate {

    /**
     * Created from the first tracked activity that reaches a lifecycle call, then reused for all
     * later activities.
     */
    private LeanplumActivityHelper leanplumActivityHelper;

    @Inject
    public LeanplumDelegate() {

    }

    /**
     * Once the helper exists, later calls ignore the activity argument.
     */
    private LeanplumActivityHelper getLeanplumActivityHelper(Activity activity) {
        if (leanplumActivityHelper == null) {
            leanplumActivityHelper = new LeanplumActivityHelper(activity);
        }
        return leanplumActivityHelper;
    }

    public void onStop(Activity activity) {
        if (supportsTracking(activity)) {
            getLeanplumActivityHelper(activity).onStop();
        }
    }

    public void onPause(Activity activity) {
        if (supportsTracking(activity)) {
            getLeanplumActivityHelper(activity).onPause();
        }
    }

    public void onResume(Activity activity) {
        if (supportsTracking(activity)) {
            getLeanplumActivityHelper(activity).onResume();
        }
    }

    /**
     * The splash screen is excluded from Leanplum tracking.
     */
    public static boolean supportsTracking(Activity activity) {
        return !(activity instanceof SplashActivity);
    }
}
