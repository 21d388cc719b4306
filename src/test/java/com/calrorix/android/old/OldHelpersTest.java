/*
 * Exercises the older app's helpers inside a started app. Each test first rebuilds the
 * TedApplication singleton and its container, and a local HttpServer on a free port records the
 * path of every request, serving as the ad tracking endpoint and, in the ratings test, as the
 * configuration and ratings API. The database tests upgrade in-memory databases step by step,
 * share one core DbHelper, and replace an older file with the bundled one. The rest check rating
 * reloads over a bad row, which URL a talk plays, and which tracking calls reach the server. Those
 * calls arrive on the server's own threads, so the test polls before reading them.
 */
package com.calrorix.android.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.TedApplication;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.core.di.CoreContainer;
import com.calrorix.android.core.utility.VastParser;
import com.calrorix.android.data.helper.DbHelper;
import com.calrorix.android.data.helper.VastHelper;
import com.calrorix.android.data.helper.VideoHelper;
import com.calrorix.android.data.helper.VideoTrackingHelper;
import com.calrorix.android.data.model.Video;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.HostOverride;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The older app's pre-DI helpers, each on the database or data it opens, inside the started app. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.calrorix.android.old.helpers")
public class OldHelpersTest {

    private Application app;
    private TedContainer container;
    private HttpServer tracker;
    /**
     * Synchronized because the server's handler threads add paths while the test thread reads and
     * clears the list.
     */
    private final List<String> tracked = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // Each test has a fresh Application: the older code's set-up runs again over it.
        TedApplication.instance = null;
        TedApplication.getInstance();
        container = TedContainer.getInstance();
        // The ad server's tracking pixels: a local server records each call.
        tracker = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tracker.createContext("/", exchange -> {
            tracked.add(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer that the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        tracker.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, so the next test's server does not wait on this
        // one.
        tracker.stop(0);
    }

    private boolean hasTable(SQLiteDatabase db, String table) {
        // Looks the table up in sqlite_master with bound parameters; moveToFirst guards against an
        // empty cursor.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", table})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // LIMIT 0 returns no rows, but the cursor still knows the table's columns; the table name
        // is concatenated, so it is only called with literal names.
        try (Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            return c.getColumnIndex(column) >= 0;
        }
    }

    @Test
    public void olderDbHelperUpgradesStepByStep() {
        // The older helper; only its onUpgrade is used here, on databases the test creates itself.
        DbHelper helper = new DbHelper(app, container.getDataUpdateStateStore());
        // A null path gives an in-memory database, so the upgrade never touches the app's database
        // file.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // Only the tables that the upgrade steps alter are created, with the smallest set of
        // columns.
        db.execSQL("CREATE TABLE talk (talk_id INTEGER PRIMARY KEY, title TEXT)");
        db.execSQL("CREATE TABLE language (language_id INTEGER PRIMARY KEY, language_abbreviation TEXT)");
        // Going from 2 to 7 runs every step, so each step's table or column is asserted below.
        helper.onUpgrade(db, 2, 7);
        assertTrue(hasTable(db, "translation"));
        assertTrue(hasColumn(db, "language", "language_updated_time"));
        assertTrue(hasTable(db, "video_preroll"));
        assertTrue(hasColumn(db, "talk", "video_stream_high_url"));
        assertTrue(hasColumn(db, "talk", "duration_in_seconds"));
        assertTrue(hasTable(db, "playlist"));
        assertTrue(hasTable(db, "talk_watched_rt"));
        assertTrue(hasColumn(db, "talk", "watched"));

        // From version 6 only the watched step runs.
        SQLiteDatabase six = SQLiteDatabase.create(null);
        six.execSQL("CREATE TABLE talk (talk_id INTEGER PRIMARY KEY, title TEXT)");
        // The missing playlist table shows that the earlier steps were skipped.
        helper.onUpgrade(six, 6, 7);
        assertTrue(hasTable(six, "talk_watched_rt"));
        assertFalse(hasTable(six, "playlist"));
    }

    @Test
    public void coreContainerSharesOneDbHelperOverTheShippedDatabase() throws Exception {
        CoreContainer core = new CoreContainer(app, false);
        // The second call passes a different, shorter argument list ending in null and still gets
        // the same object, so only the first call's arguments build the helper.
        com.calrorix.android.core.data.helper.DbHelper first = core.getDbHelper(container.getDataUpdateStateStore(),
                container.getTalkHelper(), container.getDownloadHelper(), container.getLanguageHelper(),
                container.getRatingHelper(), container.getSpeakerHelper(), container.getEventHelper(),
                container.getPlaylistHelper(), container.getSearchHelper(), container.getTagHelper());
        // Later calls get the same helper, whatever they pass.
        assertSame(first, core.getDbHelper(container.getDataUpdateStateStore(), container.getTalkHelper(),
                container.getLanguageHelper(), container.getSpeakerHelper(), container.getEventHelper(),
                container.getPlaylistHelper(), null));
        // Creating the database over the shipped file is expected to yield the subtitle table.
        first.createDataBase();
        assertTrue(hasTable(first.getWritableDatabase(), "subtitle"));
        assertNotNull(core.getDefaultSharedPreferences());
    }

    @Test
    public void aDatabaseLeftAtAnOlderVersionIsReplacedByTheBundledOneAtStart() throws Exception {
        // The older helper leaves the file at its version, 7.
        new DbHelper(app, container.getDataUpdateStateStore()).getWritableDatabase().close();
        // The container's helper replaces the version 7 file, so the test expects version 10 and
        // the subtitle table.
        container.getDbHelper().createDataBase();
        assertEquals(10, container.getSQLiteDatabase().getVersion());
        assertTrue(hasTable(container.getSQLiteDatabase(), "subtitle"));
    }

    /**
     * Volatile because the server's threads read the feed while the test thread changes it between
     * loads.
     */
    private volatile String ratingsFeed;

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, which can differ from the string's length.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String ratingRow(String talkId, String count) {
        // The count is a string, so a row can carry a value like "many" that is not a number.
        return "{\"name\": \"Funny\", \"talkid\": \"" + talkId + "\", \"ratingwordid\": \"1\", \"rating\": \"" + count + "\"}";
    }

    private int ratingLinks() {
        try (Cursor c = container.getSQLiteDatabase().rawQuery("SELECT COUNT(*) FROM talk_rating_rt", null)) {
            // Returns -1 when no row comes back, which keeps that case apart from zero links.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void aRatingLinksReloadWithABadRowKeepsTheLinksItHad() throws Exception {
        // The older app's configuration, fetched from the test's server, names that server as the API host.
        String base = "http://127.0.0.1:" + tracker.getAddress().getPort();
        // Both the plain and the /v1 ratings paths serve the same feed, so the request succeeds
        // whichever one the helper asks for.
        tracker.createContext("/v1/app_configs/android.json", exchange -> send(exchange, "{\"api_host\": {\"base_url\": \"" + base + "\"}}"));
        tracker.createContext("/ratings.json", exchange -> send(exchange, "{\"ratings\": [" + ratingsFeed + "]}"));
        tracker.createContext("/v1/ratings.json", exchange -> send(exchange, "{\"ratings\": [" + ratingsFeed + "]}"));
        // The override is set only around the configuration fetch and cleared in finally, so a
        // failure cannot leave it set for later tests.
        System.setProperty(HostOverride.PROPERTY, base);
        try {
            container.getDynamicConfigurationHelper().updateDynamicConfiguration();
        } finally {
            System.clearProperty(HostOverride.PROPERTY);
        }
        // The app started again, on that configuration.
        TedApplication.instance = null;
        TedApplication.getInstance();
        container = TedContainer.getInstance();
        // The new container creates the database again before the rating helper reads it.
        container.getDbHelper().createDataBase();

        ratingsFeed = ratingRow("101", "120");
        container.getRatingHelper().loadRatingTalkRelationships();
        assertEquals(1, ratingLinks());
        // The 102 row is valid but the 103 row is not: the load must throw NumberFormatException
        // and leave exactly the one link from talk 101, adding none for 102.
        ratingsFeed = ratingRow("102", "80") + ", " + ratingRow("103", "many");
        try {
            container.getRatingHelper().loadRatingTalkRelationships();
            // Reached only if no exception was thrown.
            fail();
        } catch (NumberFormatException expected) {
            assertEquals(1, ratingLinks());
        }
        // The older helpers' static copy does the same.
        try {
            // The static copy reads the same feed, which still holds the bad row.
            com.calrorix.android.data.helper.RatingHelper.loadRatingTalkRelationships();
            fail();
        } catch (NumberFormatException expected) {
            assertEquals(1, ratingLinks());
        }
    }

    @Test
    public void olderVideoHelperPlaysTheDownloadOrTheStreamsForTheScreen() throws Exception {
        // External storage is reported as mounted for the rest of the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Talk talk = new Talk();
        talk.setId(7);
        talk.setTitle("A talk");
        talk.setVideoStreamLowUrl("http://localhost/low.m3u8");
        talk.setVideoStreamRegularUrl("http://localhost/regular.m3u8");
        talk.setVideoStreamHighUrl("http://localhost/high.m3u8");

        // No download: a normal screen gets the low and regular streams.
        Video streamed = VideoHelper.getVideo(app, talk);
        assertFalse(streamed.isFile());
        assertEquals("http://localhost/low.m3u8", streamed.getNormalVideoUrl());
        // On a normal screen the high URL is the regular stream, not the high one.
        assertEquals("http://localhost/regular.m3u8", streamed.getHighVideoUrl());
        assertEquals("A talk", streamed.getTitle());

        // A finished download whose file is there is played from the file.
        File file = new File(app.getFilesDir(), "7_high.mp4");
        assertTrue(file.createNewFile());
        // A finished high download whose URL points at an existing file, which is what makes the
        // helper choose the file.
        talk.setDownloadedHigh(2);
        talk.setDownloadedHighUrl(file.getPath());
        Video downloaded = VideoHelper.getVideo(app, talk);
        assertTrue(downloaded.isFile());
        assertEquals(file, downloaded.getFile());

        // The file gone: back to the streams.
        assertTrue(file.delete());
        // The same talk now falls back to streaming, since the file it names is gone.
        assertFalse(VideoHelper.getVideo(app, talk).isFile());
    }

    private TedVastAd ad() throws Exception {
        // Every tracking URL points at the local server, so each event becomes a recorded path.
        String base = "http://127.0.0.1:" + tracker.getAddress().getPort();
        String xml = "<VAST version=\"2.0\"><Ad id=\"11\"><InLine><AdSystem>local</AdSystem><AdTitle>An ad</AdTitle>"
                + "<Creatives><Creative sequence=\"1\"><Linear><Duration>00:00:15</Duration><TrackingEvents>"
                + "<Tracking event=\"creativeView\">" + base + "/creativeView</Tracking>"
                + "<Tracking event=\"start\">" + base + "/start</Tracking>"
                + "<Tracking event=\"firstQuartile\">" + base + "/firstQuartile</Tracking>"
                + "<Tracking event=\"midpoint\">" + base + "/midpoint</Tracking>"
                + "<Tracking event=\"resume\">" + base + "/resume</Tracking>"
                + "</TrackingEvents><VideoClicks><ClickThrough>http://localhost/advertiser</ClickThrough></VideoClicks>"
                + "<MediaFiles><MediaFile id=\"m1\" delivery=\"progressive\" bitrate=\"500\" width=\"640\" height=\"360\" type=\"video/mp4\">"
                + "http://localhost/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        return new VastParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private void awaitTracked(int n) throws InterruptedException {
        // Gives up after ten seconds so a missing call fails on the assertions instead of hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (tracked.size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void olderVastHelperPicksTheCreativeAndReportsQuartilesOnce() throws Exception {
        TedVastAd ad = ad();
        // Only the media URL and the click-through are read here; the tracking events come into
        // play below.
        assertEquals("http://localhost/ad.mp4", VastHelper.getCreativeVideo(ad).getUrl());
        assertEquals("http://localhost/advertiser", VastHelper.getCreativeVideoClickThrough(ad));

        // 200 -> 600 (of 1000) crosses the first quartile and the midpoint.
        assertEquals(600, VastHelper.reportPlayPercentage(ad, 600, 200));
        // Waits for both quartile calls, because they reach the server on its own threads.
        awaitTracked(2);
        // A seek back reports nothing and keeps the high-water mark.
        assertEquals(600, VastHelper.reportPlayPercentage(ad, 300, 600));
        // Gives any extra call time to arrive before the snapshot, which is sorted since the calls
        // can land in any order.
        Thread.sleep(200);
        List<String> calls = new ArrayList<>(tracked);
        Collections.sort(calls);
        assertEquals(List.of("/firstQuartile", "/midpoint"), calls);
    }

    @Test
    public void vastParserReadsTheCreativesPastTheElementsItDoesNotUse() throws Exception {
        // Extensions, a companion-only creative and non-linear ads come before the linear media
        // file, so the parser must skip them to reach it.
        String xml = "<VAST version=\"2.0\"><Ad id=\"12\"><InLine><Extensions><Extension/></Extensions><Creatives>"
                + "<Creative><CompanionAds/></Creative><Creative sequence=\"1\"><NonLinearAds><NonLinear/></NonLinearAds><Linear>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" width=\"640\" height=\"360\" type=\"video/mp4\">"
                + "http://localhost/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        TedVastAd ad = new VastParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("http://localhost/ad.mp4", VastHelper.getCreativeVideo(ad).getUrl());
    }

    @Test
    public void vastParserReadsAnAdWhoseIdIsText() throws Exception {
        // The Ad id is text rather than a number, and the media file is still expected to be read.
        String xml = "<VAST version=\"3.0\"><Ad id=\"ad-one\"><InLine><AdSystem>local</AdSystem><Creatives><Creative sequence=\"1\"><Linear>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" width=\"640\" height=\"360\" type=\"video/mp4\">"
                + "http://localhost/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        TedVastAd ad = new VastParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("http://localhost/ad.mp4", VastHelper.getCreativeVideo(ad).getUrl());
    }

    @Test
    public void videoTrackingSendsTheAdsStartOnceThenResumes() throws Exception {
        // Built from the container's analytics and VAST helpers, the same ones the app uses.
        VideoTrackingHelper tracking = new VideoTrackingHelper(container.getGoogleAnalyticsHelper(), container.getVastHelper());
        TedVastAd ad = ad();
        // The first play of the ad sends creativeView and start and marks it as started.
        tracking.trackPlay(null, ad, true);
        awaitTracked(2);
        assertTrue(ad.isPostrollStart());
        List<String> first = new ArrayList<>(tracked);
        Collections.sort(first);
        assertEquals(List.of("/creativeView", "/start"), first);

        tracked.clear();
        // Because the ad is already marked as started, a second play sends only resume.
        tracking.trackPlay(null, ad, true);
        awaitTracked(1);
        assertEquals(List.of("/resume"), tracked);

        // Talks (not ads) go to analytics, not to the ad server.
        tracked.clear();
        // The core Video model, not the older one, carrying its two URLs.
        com.calrorix.android.core.data.model.Video talk = new com.calrorix.android.core.data.model.Video("http://localhost/n.mp4", "http://localhost/h.mp4");
        talk.setTitle("A talk");
        tracking.trackStart(talk, null, false);
        tracking.trackPause(talk, null, false);
        // A talk's play percentage comes back as 0 with both positions at 0.
        assertEquals(0, tracking.trackPlayPercentage(talk, null, false, 0, 0));
        // Waits so that any stray request would show up before the list is checked for emptiness.
        Thread.sleep(200);
        assertTrue(tracked.isEmpty());
    }
}
