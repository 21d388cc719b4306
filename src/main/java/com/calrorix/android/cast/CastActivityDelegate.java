package com.calrorix.android.cast;

import android.view.Menu;

/**
 * This interface is designed to provide cast-specific activity
 * lifecycle details to activities that interact in the sharing
 * of content to Google Cast devices.
 */
public interface CastActivityDelegate {
    /**
     * Returns true when the delegate consumed the back press and the activity should not handle it
     * further.
     */
    boolean onBackPressed();
    void onCreate();
    void onResume();
    void onPause();
    void onCreateOptionsMenu(Menu menu);
    void onDestroy();
}
