/*
 * Holds the application context and a debug flag, and lazily creates, then reuses, one DbHelper
 * and the default SharedPreferences. Both public getDbHelper overloads pass null for the helpers
 * they lack and delegate to one private builder. The builder picks a DbHelper constructor by
 * whether a trending helper was given. Whichever call builds the DbHelper first fixes it for the
 * container's lifetime.
 */
package com.calrorix.android.core.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.calrorix.android.core.data.helper.DbHelper;
import com.calrorix.android.core.data.helper.DownloadHelper;
import com.calrorix.android.core.data.helper.EventHelper;
import com.calrorix.android.core.data.helper.LanguageHelper;
import com.calrorix.android.core.data.helper.PlaylistHelper;
import com.calrorix.android.core.data.helper.RatingHelper;
import com.calrorix.android.core.data.helper.SearchHelper;
import com.calrorix.android.core.data.helper.SpeakerHelper;
import com.calrorix.android.core.data.helper.TagHelper;
import com.calrorix.android.core.data.helper.TalkHelper;
import com.calrorix.android.core.data.helper.TrendingHelper;
import com.calrorix.android.core.data.store.DataUpdateStateStore;

public class CoreContainer {
    private static final boolean IS_HC_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /**
     * Kept as a Context although the constructor takes an Application; it is what DbHelper and
     * PreferenceManager receive.
     */
    private final Context application;
    private final boolean buildConfigIsDebug;

    /**
     * Null until the first getDbHelper call, then cached and returned by every later call.
     */
    private DbHelper databaseHelper;
    /**
     * Null until the first getDefaultSharedPreferences call, then cached.
     */
    private SharedPreferences defaultSharedPreferences;

    public CoreContainer(Application application, boolean buildConfigIsDebug) {
        this.application = application;
        this.buildConfigIsDebug = buildConfigIsDebug;
    }

    public Context getApplication() {
        return application;
    }

    public synchronized DbHelper getDbHelper(DataUpdateStateStore dataUpdateStateStore,
            TalkHelper talkHelper,
            DownloadHelper downloadHelper,
            LanguageHelper languageHelper,
            RatingHelper ratingHelper,
            SpeakerHelper speakerHelper,
            EventHelper eventHelper,
            PlaylistHelper playlistHelper,
            SearchHelper searchHelper,
            TagHelper tagHelper) {
        // Passes null as the trending helper, so a first call here builds DbHelper with the
        // download, rating, search and tag helpers.
        return getDbHelper(dataUpdateStateStore, talkHelper, downloadHelper, languageHelper, ratingHelper, speakerHelper, eventHelper, playlistHelper, searchHelper, tagHelper, null);
    }

    public synchronized DbHelper getDbHelper(DataUpdateStateStore dataUpdateStateStore,
            TalkHelper talkHelper,
            LanguageHelper languageHelper,
            SpeakerHelper speakerHelper,
            EventHelper eventHelper,
            PlaylistHelper playlistHelper,
            TrendingHelper trendingHelper) {
        // Passes null for the download, rating, search and tag helpers; if trendingHelper is also
        // null, the builder falls through to the other constructor with those nulls.
        return getDbHelper(dataUpdateStateStore, talkHelper, null, languageHelper, null, speakerHelper, eventHelper, playlistHelper, null, null, trendingHelper);
    }

    private synchronized DbHelper getDbHelper(DataUpdateStateStore dataUpdateStateStore, TalkHelper talkHelper, DownloadHelper downloadHelper, LanguageHelper languageHelper, RatingHelper ratingHelper, SpeakerHelper speakerHelper, EventHelper eventHelper, PlaylistHelper playlistHelper, SearchHelper searchHelper, TagHelper tagHelper, TrendingHelper trendingHelper) {
        // Only the first call builds; later calls from either overload ignore their arguments.
        // Synchronized on the container, so concurrent first calls cannot build two instances.
        if (databaseHelper == null) {
            // DbHelper takes either the trending helper or the download, rating, search and tag helpers.
            databaseHelper = trendingHelper != null
                    ? new DbHelper(getApplication(), dataUpdateStateStore, talkHelper, languageHelper, speakerHelper, eventHelper, playlistHelper, trendingHelper, buildConfigIsDebug)
                    : new DbHelper(getApplication(), dataUpdateStateStore, talkHelper, downloadHelper, languageHelper, ratingHelper, speakerHelper, eventHelper, playlistHelper, searchHelper, tagHelper, buildConfigIsDebug);
        }
        return databaseHelper;
    }

    public SharedPreferences getDefaultSharedPreferences() {
        // Fetched from PreferenceManager once with the application context, then the cached
        // instance is returned.
        if (defaultSharedPreferences == null) {
            defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        }
        return defaultSharedPreferences;
    }
}
