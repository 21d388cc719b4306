/*
 * Reads podcast progress kept in a private SharedPreferences file as comma-separated strings.
 * getPodcastsPlayed splits the played list into entries. getPodcastPositions splits each entry on
 * its last dash into an entity key and a time string.
 */
package com.calrorix.android.legacy.userdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores user data.
 **/
public class UserDataStore {

    private static final String PREF_PODCASTS_PLAYED = "pref_podcasts_played";
    private static final String PREF_PODCASTS_POSITION = "pref_podcasts_position";

    private final SharedPreferences preferences;
    private final Context context;

    public UserDataStore(Context context){
        this.preferences = context.getSharedPreferences("com.calrorix.android.userdata.SharedPrefsUserDataStore", Context.MODE_PRIVATE );
        this.context = context;
    }

    private String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public List<String> getPodcastsPlayed() {

        String data = getString(PREF_PODCASTS_PLAYED, "");

        // A missing or empty value still splits into one empty-string element, so the list is
        // never empty: "" gives [""], and "a,b" gives [a, b].
        String[] dataSplit = data.split(",");
        return new ArrayList<>(Arrays.asList(dataSplit));
    }

    public Map<String, String> getPodcastPositions() {
        Map<String, String> positions = new HashMap<>();
        String data = getString(PREF_PODCASTS_POSITION, "");

        if (!TextUtils.isEmpty(data)) {
            // Each entry is "<entity>-<time>"; the entity itself may contain dashes
            for (String dataPoint : data.split(",")) {
                String[] dataInfo = dataPoint.split("-");

                // Only the last dash-separated part is the time, so "ep-12-340" gives time "340".
                // An entry with no dash makes the end index below negative, and substring throws.
                String time = dataInfo[dataInfo.length - 1];
                // Drops the time and its dash, so "ep-12-340" gives entity "ep-12".
                String entity = dataPoint.substring(0, dataPoint.length() - (time.length() + 1));
                // A repeated entity keeps the time from its last entry.
                positions.put(entity, time);
            }
        }

        return positions;
    }
}
