/*
 * Stores one timestamp, the last background data update, in SharedPreferences. The key comes from
 * a string resource, so the get and set calls share it.
 */
package com.calrorix.android.data.store;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.calrorix.android.R;

public class DataUpdateStateStore implements com.calrorix.android.core.data.store.DataUpdateStateStore {

    private final SharedPreferences sharedPrefs;
    private final Resources resources;

    public DataUpdateStateStore(SharedPreferences sharedPrefs, Resources resources) {
        this.sharedPrefs = sharedPrefs;
        this.resources = resources;
    }

    @Override
    public void setLastUpdateTime(long time) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(resources.getString(R.string.background_data_last_updated), time);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    @Override
    public long getLastUpdateTime() {
        // Returns 0 when no update time has ever been stored.
        return sharedPrefs.getLong(resources.getString(R.string.background_data_last_updated), 0L);
    }
}
