package com.calrorix.android.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.calrorix.android.view.fragment.SettingsFragment;

/**
 * Hosts the settings screen (SettingsFragment) for MainActivity and SearchActivity. The launching
 * intent's "Notifications" extra is read by the fragment, which then opens the notification
 * settings. The result is always RESULT_OK, so the caller can refresh after settings change.
 */
public class SettingsFragmentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
        setResult(RESULT_OK);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
