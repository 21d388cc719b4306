/*
 * Exercises the data-layer interactors against LocalJsonServer: configuration, server time, the
 * DAI flag, language sync, the shipped database, count updates, profile parsing and ad URLs. setUp
 * points the host override at the server and builds one OkHttpClient with the override
 * interceptor. It wraps that client in the UrlToJsonNodeFunc the network interactors here are
 * given. setUp also answers the app config path, because the language sync takes its base URL from
 * that config. Each request is recorded with its X-Original-Host header, so tests can check which
 * host a call was addressed to even though all calls reach the loopback server.
 */
package com.calrorix.android.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.model.Language;
import com.calrorix.android.model.account.ProfileSnapshot;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.HostOverride;
import com.calrorix.android.utility.UserAgentProvider;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import dagger.Lazy;
import okhttp3.OkHttpClient;

/**
 * The data layer through the app's own interactors, against a loopback server that the host
 * override setting (system property app.host.override) points the app's HTTP client at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class)
public class DataInteractorsTest {
    private LocalJsonServer server;
    private Context context;
    private StaticConfiguration staticConfiguration;
    private UrlToJsonNodeFunc urlToJsonNodeFunc;
    private ObjectMapper objectMapper;

    @Before
    public void setUp() throws Exception {
        server = new LocalJsonServer();
        System.setProperty(HostOverride.PROPERTY, server.url());
        context = ApplicationProvider.getApplicationContext();
        staticConfiguration = new StaticConfiguration(context);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HostOverride.interceptor(context)).build();
        objectMapper = new ObjectMapper();
        urlToJsonNodeFunc = new UrlToJsonNodeFunc(objectMapper, client, new UserAgentProvider(context, staticConfiguration));
        server.answer("/api/v1/appconfig/android_v2.json", "{\"api_host\":{\"base_url\":\"https://api.example/v1\"},"
                + "\"metrics\":{\"base_url\":\"https://metrics.example\"},\"ads\":{\"ad_unit\":\"/1/app/{context}\","
                + "\"playlist_targeting\":{\"climate\":\"green\"}}}");
    }

    @After
    public void tearDown() {
        System.clearProperty(HostOverride.PROPERTY);
        server.close();
    }

    /** The app config is fetched from the config host (here the local server) and parsed. */
    @Test
    public void dynamicConfigurationIsFetchedAndParsed() {
        DynamicConfiguration configuration = new GetDynamicConfiguration(staticConfiguration, urlToJsonNodeFunc)
                .execute().toBlocking().single();
        assertEquals("https://api.example/v1", configuration.getTedApiUrl());
        assertEquals("https://metrics.example", configuration.getMetricsUrl());
        assertEquals("/1/app/{context}", configuration.getAdUnit());
        assertEquals("green", configuration.getPlaylistTargeting().get("climate"));
        assertEquals("GET devices.example /api/v1/appconfig/android_v2.json?api-key=local", server.requests.get(0));
    }

    /** Server time in seconds becomes ms, and the offset is kept for later estimates. */
    @Test
    public void serverTimeIsReadAndItsOffsetKept() {
        // One hour ahead of the local clock, so a result equal to serverSeconds * 1000 shows the
        // server time was used rather than the device's.
        long serverSeconds = System.currentTimeMillis() / 1000 + 3600;
        server.answer("/api/v1/time/android_v1.json", "{\"epoch\":" + serverSeconds + "}");
        GetCurrentTime getCurrentTime = new GetCurrentTime(context, urlToJsonNodeFunc);
        assertEquals(serverSeconds * 1000, (long) getCurrentTime.current().toBlocking().single());
        // An estimate within 5 seconds of a clock an hour ahead of the device shows that the
        // offset found by current() was kept.
        long drift = getCurrentTime.estimate() - serverSeconds * 1000;
        assertTrue("estimate follows the server clock: " + drift, Math.abs(drift) < 5000);
    }

    /** Server time, error path: no usable time from the server gives the local estimate. */
    @Test
    public void serverTimeFallsBackToEstimate() {
        // An epoch of 0 counts as no usable time, so current() returns a local value that must
        // fall between the start of the call and one second after it returns.
        server.answer("/api/v1/time/android_v1.json", "{\"epoch\":0}");
        long before = System.currentTimeMillis();
        long value = new GetCurrentTime(context, urlToJsonNodeFunc).current().toBlocking().single();
        assertTrue(value >= before && value <= System.currentTimeMillis() + 1000);
    }

    /** The DAI flag. */
    @Test
    public void daiFlagIsRead() {
        server.answer("/api/v1/appconfig/dai.json", "{\"dai_enabled\":true}");
        // A fresh GetDaiEnabled for each answer, so each assertion reads the body set just before
        // it.
        assertTrue(new GetDaiEnabled(staticConfiguration, urlToJsonNodeFunc).execute().toBlocking().single());
        server.answer("/api/v1/appconfig/dai.json", "{\"dai_enabled\":false}");
        assertFalse(new GetDaiEnabled(staticConfiguration, urlToJsonNodeFunc).execute().toBlocking().single());
        // The DAI request is addressed to api.service.example, a different host from the app
        // config's devices.example.
        assertTrue(server.requests.get(0).startsWith("GET api.service.example /api/v1/appconfig/dai.json"));
    }

    /** Languages from the content API are stored in the shipped database and read back. */
    @Test
    public void languagesAreSyncedIntoTheDatabase() {
        // Three entries: the one without language_code is dropped and FRENCH is stored as French,
        // so two rows come from the sync.
        server.answer("/v1/languages.json", "{\"languages\":["
                + "{\"language\":{\"name\":\"english\",\"language_code\":\"en\"}},"
                + "{\"language\":{\"name\":\"no code\"}},"
                + "{\"language\":{\"name\":\"FRENCH\",\"language_code\":\"fr\"}}]}");
        final GetDatabase getDatabase = new GetDatabase(context);
        GetDynamicConfiguration getDynamicConfiguration = new GetDynamicConfiguration(staticConfiguration, urlToJsonNodeFunc);
        // The Lazy hands StoreLanguages the same GetDatabase used below, so the rows it writes
        // land in the connection the test queries.
        StoreLanguages storeLanguages = new StoreLanguages(PreferenceManager.getDefaultSharedPreferences(context), context,
                null, new Lazy<GetDatabase>() {
                    @Override
                    public GetDatabase get() {
                        return getDatabase;
                    }
                });
        UpdateLanguages updateLanguages = new UpdateLanguages(
                new ParseLanguages(getDynamicConfiguration, staticConfiguration, urlToJsonNodeFunc), storeLanguages);
        SQLiteDatabase database = getDatabase.execute().toBlocking().single();
        // lastOrDefault(null) blocks until the sync completes and does not fail if it emits
        // nothing.
        updateLanguages.execute(database).toBlocking().lastOrDefault(null);

        List<Language> languages = new GetLanguages(getDatabase, PreferenceManager.getDefaultSharedPreferences(context))
                .getAll().toList().toBlocking().single();
        // the two synced rows (ids from 1000) take the place of the shipped rows of the same codes
        assertEquals(2, languages.stream().filter(l -> l.id >= 1000).count());
        try (Cursor cursor = database.rawQuery("SELECT language_name FROM language WHERE language_abbreviation = ?", new String[]{"fr"})) {
            assertTrue(cursor.moveToFirst());
            assertEquals("French", cursor.getString(0));
        }
        // api_host's path /v1 plus languages.json, with limit=1000 and the api key, on host
        // api.example.
        assertTrue(server.requests.contains("GET api.example /v1/languages.json?limit=1000&api-key=local"));
    }

    /** GetDatabase opens the database shipped with the app, with DatabaseOpenHelper's tables. */
    @Test
    public void shippedDatabaseOpensWithItsSchema() {
        SQLiteDatabase database = new GetDatabase(context).execute().toBlocking().single();
        assertEquals(51, database.getVersion());
        for (String table : new String[]{"talk", "tag", "language", "playlist", "speaker", "event", "rating",
                "podcast", "radio_hour_episode", "india_episode", "translation", "updates"}) {
            // count(*) is 1 when the table exists and 0 when it does not. The table name is the
            // assertion message, so a failure names the missing table.
            try (Cursor cursor = database.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
                cursor.moveToFirst();
                assertEquals(table, 1, cursor.getInt(0));
            }
        }
    }

    /** Counts: a tag whose last talk is gone is counted 0, so the tag list leaves it out. */
    @Test
    public void tagWithNoTalksIsCountedZero() {
        SQLiteDatabase database = new GetDatabase(context).execute().toBlocking().single();
        // INSERT OR REPLACE still works if id 99999 already exists. The stored count of 5 has no
        // talks behind it, so UpdateCounts must reset it to 0.
        database.execSQL("INSERT OR REPLACE INTO tag (tag_id, tag_name, tag_count) VALUES (99999, 'no talks', 5)");
        new UpdateCounts(context).execute(database).toBlocking().lastOrDefault(null);
        try (Cursor cursor = database.rawQuery("SELECT tag_count FROM tag WHERE tag_id = ?", new String[]{"99999"})) {
            assertTrue(cursor.moveToFirst());
            assertEquals(0, cursor.getInt(0));
        }
    }

    /** The profile from the accounts API, with its rules (reversed history, dropped entries, no token = no profile). */
    @Test
    public void profileIsParsedByItsRules() throws Exception {
        ParseProfile parseProfile = new ParseProfile(new GetAccount(context), urlToJsonNodeFunc);
        // Four watched entries: the one without a type and the one with id 0 are dropped, and the
        // two left are reversed, so index 0 is talk 2.
        ProfileSnapshot snapshot = parseProfile.toProfileSnapshot(objectMapper.readTree("{\"id\":7,\"token\":\"t\","
                + "\"first_name\":\"Ada\",\"watched\":[{\"type\":\"talk\",\"id\":1},{\"type\":\"talk\",\"id\":2},{\"id\":3},{\"type\":\"talk\",\"id\":0}],"
                + "\"queue\":[{\"type\":\"playlist\",\"id\":5}]}"));
        assertEquals(7, snapshot.id);
        assertEquals("Ada", snapshot.firstName);
        assertEquals(2, snapshot.watched.size());
        assertEquals(2, snapshot.watched.get(0).id);
        assertEquals(1, snapshot.queue.size());
        // The JSON has no favorites key, which gives an empty list rather than null.
        assertEquals(0, snapshot.favorites.size());
        // No token gives null, and so does id 0 even with a token.
        assertNull(parseProfile.toProfileSnapshot(objectMapper.readTree("{\"id\":7}")));
        assertNull(parseProfile.toProfileSnapshot(objectMapper.readTree("{\"id\":0,\"token\":\"t\"}")));
    }

    /** The master ad request names the play's ad context, the talk and the ad unit. */
    @Test
    public void masterAdRequestNamesContextAndTalk() {
        // No source and a search source both map to the talk context. A playlist source maps to
        // playlist, and the inspire me source to surpriseme.
        assertEquals("talk", GetAds.adContext(null));
        assertEquals("talk", GetAds.adContext(new com.calrorix.android.model.source.Source("search")));
        assertEquals("playlist", GetAds.adContext(new com.calrorix.android.model.source.Source("playlist", "climate")));
        assertEquals("surpriseme", GetAds.adContext(new com.calrorix.android.model.source.Source("inspire me")));

        DynamicConfiguration configuration = new DynamicConfiguration();
        configuration.setTedApiUrl("https://api.example/v1");
        configuration.setAdUnit("/1/app/{context}");
        com.calrorix.android.model.Talk talk = new com.calrorix.android.model.Talk.Builder().setId(42).setSlug(" a_slug ").create();
        android.net.Uri uri = android.net.Uri.parse(new GetAds(context, null, null, null, urlToJsonNodeFunc, objectMapper, null)
                .buildUrl(configuration, talk, new com.calrorix.android.model.source.Source("playlist", "climate"), "art,design", "Main"));
        // The path is the API URL's /v1 followed by /api/v1/ads/master.json. iu is the ad unit
        // with {context} replaced by playlist, and the slug is trimmed from " a_slug ".
        assertEquals("/v1/api/v1/ads/master.json", uri.getPath());
        assertEquals("/1/app/playlist", uri.getQueryParameter("iu"));
        assertEquals("42", uri.getQueryParameter("id"));
        assertEquals("a_slug", uri.getQueryParameter("slug"));
        assertEquals("art,design", uri.getQueryParameter("tags"));
        assertEquals("Main", uri.getQueryParameter("event_name"));
        // The playlist parameter is the second argument of the playlist Source, climate.
        assertEquals("climate", uri.getQueryParameter("playlist"));
    }
}
