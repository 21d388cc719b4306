package com.calrorix.android.cast;

import android.view.Menu;

/**
 * The delegate used when casting is disabled: it does nothing and never consumes the back press,
 * so screens can call it without checking whether casting is on.
 */
public class NullActivityDelegate implements CastActivityDelegate {
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
    }

    @Override
    public void onDestroy() {
    }
}
