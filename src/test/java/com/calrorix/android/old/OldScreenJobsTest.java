package com.calrorix.android.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.RadioService;
import com.calrorix.android.view.ScreenPng;
import com.calrorix.android.view.activity.MainActivity;
import com.calrorix.android.view.activity.SearchActivity;
import com.calrorix.android.view.activity.BucketListInfoActivity;
import com.calrorix.android.view.activity.InspireMeActivity;
import com.calrorix.android.view.activity.PlaylistDetailActivity;
import com.calrorix.android.view.activity.TalkDetailActivity;
import com.calrorix.android.view.activity.VideoActivity;
import com.calrorix.android.service.RemoteControlService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/** The older screens' jobs, started from their intents as the host starts them; a PNG of each in target/screens/. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.calrorix.android.old.jobs")
public class OldScreenJobsTest {

    private Application app;
    /** The content API's stand-in on this machine: answers by path, keeps each request ("METHOD uri body"). */
    private HttpServer api;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        api.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString(StandardCharsets.UTF_8));
            String answer = answers.get(exchange.getRequestURI().getPath());
            byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
            if (answer != null) exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        api.start();
        // The setting the app reads its content API's address from (its dynamic configuration).
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ted_api_url", "http://127.0.0.1:" + api.getAddress().getPort() + "/v1").commit();
        // Each test has a fresh Application: the older code's set-up runs again over it.
        TedApplication.instance = null;
        TedApplication.getInstance();
        // The host binds RadioService for the screens that ask for it.
        RadioService radio = Robolectric.buildService(RadioService.class).create().get();
        Intent bind = new Intent(app, RadioService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, RadioService.class), radio.onBind(bind));
        // As the splash screen does: the shipped database, then a talk in it.
        TedContainer.getInstance().getDbHelper().createDataBase();
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        db.execSQL("INSERT INTO talk (talk_id, title, description, thumb_image_url, large_image_url) VALUES (?, ?, ?, ?, ?)",
                new Object[] {7, "How rivers shape cities", "A talk about ideas", "http://localhost:1/t_113x85.jpg", "http://localhost:1/t.jpg"});
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void mainActivityShowsEachOfItsFourTabs() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        ViewPager pager = main.findViewById(R.id.viewPager);
        String[] names = {"old_main_inspire_me", "old_main_featured", "old_main_all_talks", "old_main_my_talks"};
        for (int i = 0; i < names.length; i++) {
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            ScreenPng.of(main, names[i]);
        }
    }

    @Test
    public void searchFindsTheTalkAndOpensItsDetail() throws Exception {
        SearchActivity search = start(SearchActivity.class,
                new Intent(app, SearchActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ideas"));
        ListView results = search.findViewById(R.id.resultsView);
        waitFor(() -> results.getAdapter() != null);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, results.getVisibility());
        ScreenPng.of(search, "old_search");

        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(TalkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7L, detail.getLongExtra(TalkDetailActivity.EXTRA_ID, 0));
        assertEquals("SEARCH", detail.getStringExtra(TalkDetailActivity.EXTRA_SOURCE));
        assertEquals("ideas", detail.getStringExtra(TalkDetailActivity.EXTRA_META));

        // The talk detail screen, from the intent the search sent.
        TalkDetailActivity talk = start(TalkDetailActivity.class, detail);
        // The talk loads off the main thread; its rows are filled when the loading row goes.
        waitFor(() -> {
            View loading = talk.findViewById(R.id.fragmentLoading);
            return loading != null && loading.getVisibility() == View.GONE;
        });
        assertEquals("How rivers shape cities", ((TextView) talk.findViewById(R.id.talkTitleSpeaker)).getText().toString());
        assertEquals("A talk about ideas", ((TextView) talk.findViewById(R.id.talkDescription)).getText().toString());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // a frame: the filled rows laid out
        ScreenPng.of(talk, "old_talk_detail");

        // Nothing found: the screen says so.
        SearchActivity none = start(SearchActivity.class,
                new Intent(app, SearchActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzz"));
        View error = none.findViewById(R.id.resultsErrorView);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(none.findViewById(R.id.resultsView).getVisibility() == View.GONE);
    }

    private void insertTalk(long id, String title) {
        TedContainer.getInstance().getSQLiteDatabase().execSQL(
                "INSERT INTO talk (talk_id, title, description, thumb_image_url, video_low_url, duration_in_seconds) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[] {id, title, "About " + title, "http://localhost:1/t" + id + "_113x85.jpg", "http://localhost:1/t" + id + ".mp4", 600});
    }

    @Test
    public void inspireMeAsksForTalksOfTheChosenMoodAndTimeAndPlaysThem() throws Exception {
        insertTalk(8, "Second talk");
        TedContainer.getInstance().getSQLiteDatabase().execSQL(
                "INSERT INTO rating (rating_id, rating_name) VALUES (?, ?)", new Object[] {3, "Funny"});
        // The service answers with the talks in its own order: 8 first, then 7; 99 is not in the data.
        answers.put("/v1/playlists.json", "{\"playlist\":{\"talks\":[{\"talk\":{\"id\":8}},{\"talk\":{\"id\":99}},{\"talk\":{\"id\":7}}]}}");

        InspireMeActivity inspire = start(InspireMeActivity.class, InspireMeActivity.getInspireMeActivityIntent(3));
        TextView minutes = inspire.findViewById(R.id.time);
        assertEquals("5", minutes.getText().toString());
        ScreenPng.of(inspire, "old_inspire_me");

        inspire.findViewById(R.id.contiue_button).performClick();
        ShadowLooper.idleMainLooper();
        TextView title = inspire.findViewById(R.id.talkTitle);
        waitFor(() -> title != null && inspire.findViewById(R.id.talkTitle) != null
                && ((TextView) inspire.findViewById(R.id.talkTitle)).getText().length() > 0);
        TextView shown = inspire.findViewById(R.id.talkTitle);
        assertEquals("Second talk", shown.getText().toString());
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /v1/playlists.json?api-key="));
        assertTrue(requests.get(0), requests.get(0).endsWith("playlist%5Brating_word_id%5D=3&playlist%5Bminutes%5D=5"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the loading row goes a second later
        ScreenPng.of(inspire, "old_inspire_me_results");

        // Continue plays the found talks, in the service's order, from the one shown.
        inspire.findViewById(R.id.contiue_button).performClick();
        Intent play = shadowOf(inspire).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("8, 7", play.getStringExtra(VideoActivity.EXTRA_IDS));
        assertEquals(0, play.getIntExtra(VideoActivity.EXTRA_ACTIVE_ID, -1));
        assertEquals("Inspire Me", play.getStringExtra(VideoActivity.EXTRA_SECTION));
        Bundle meta = play.getBundleExtra(VideoActivity.EXTRA_INSPIRE_ME_META);
        assertEquals("5", meta.getString("timeInMinutes"));
        assertEquals("Funny", meta.getString("ratingName"));
    }

    @Test
    public void videoPlaysTheTalkAndReportsHowItEnded() throws Exception {
        // One talk: the screen pauses the radio as it opens, and its result says whether the talk was watched to the end.
        VideoActivity video = start(VideoActivity.class, new Intent(app, VideoActivity.class).putExtra(VideoActivity.EXTRA_ID, 7L));
        Intent pause = shadowOf(app).getNextStartedService();
        assertEquals(RemoteControlService.class.getName(), pause.getComponent().getClassName());
        assertEquals(RemoteControlService.ACTION_PAUSE, pause.getStringExtra(RemoteControlService.ACTION_TYPE));
        ViewGroup container = video.findViewById(R.id.videoContainer);
        waitFor(() -> container.getChildCount() > 0);
        assertNotNull(video.findViewById(R.id.videoView));
        ScreenPng.of(video, "old_video");
        video.onBackPressed();
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        assertEquals(false, shadowOf(video).getResultIntent().getBooleanExtra(VideoActivity.EXTRA_VIDEO_COMPLETE, true));

        VideoActivity watched = start(VideoActivity.class, new Intent(app, VideoActivity.class).putExtra(VideoActivity.EXTRA_ID, 7L));
        ViewGroup watchedContainer = watched.findViewById(R.id.videoContainer);
        waitFor(() -> watchedContainer.getChildCount() > 0);
        watched.videoComplete();
        assertTrue(watched.isFinishing());
        assertEquals(true, shadowOf(watched).getResultIntent().getBooleanExtra(VideoActivity.EXTRA_VIDEO_COMPLETE, false));

        // A list (as Inspire Me sends it): the end of a talk moves on to the next, after the last back to the first.
        insertTalk(8, "Second talk");
        VideoActivity list = start(VideoActivity.class, new Intent(app, VideoActivity.class)
                .putExtra(VideoActivity.EXTRA_IDS, "8, 7").putExtra(VideoActivity.EXTRA_ACTIVE_ID, 1).putExtra(VideoActivity.EXTRA_SECTION, "Inspire Me"));
        android.widget.ListView playlist = list.findViewById(R.id.playlistContainer);
        waitFor(() -> playlist.getAdapter() != null && ((ViewGroup) list.findViewById(R.id.videoContainer)).getChildCount() > 0);
        assertEquals(2, playlist.getAdapter().getCount());
        assertEquals(View.GONE, playlist.getVisibility());
        list.videoComplete();
        list.videoComplete();
        ShadowLooper.idleMainLooper();
        assertTrue(!list.isFinishing());
    }

    @Test
    public void bucketListShowsATagsTalksAndOpensOne() throws Exception {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        db.execSQL("INSERT INTO tag (tag_id, tag_name, tag_count) VALUES (?, ?, ?)", new Object[] {11, "Science", 1});
        db.execSQL("INSERT INTO talk_tag_rt (talk_id, tag_id) VALUES (?, ?)", new Object[] {7, 11});

        BucketListInfoActivity tag = start(BucketListInfoActivity.class, new Intent(app, BucketListInfoActivity.class)
                .putExtra(BucketListInfoActivity.EXTRA_TYPE, MainActivity.SubSection.TAGS.name()).putExtra(BucketListInfoActivity.EXTRA_SELECTED_ID, 11L));
        ListView talks = tag.findViewById(R.id.archiveList);
        waitFor(() -> talks.getAdapter() != null);
        assertEquals(1, talks.getAdapter().getCount());
        assertEquals("Tags", ((TextView) tag.findViewById(R.id.archiveType)).getText().toString());
        assertEquals(": Science (1)", ((TextView) tag.findViewById(R.id.archiveSelected)).getText().toString());
        ScreenPng.of(tag, "old_bucket_list");

        talks.performItemClick(talks.getAdapter().getView(0, null, talks), 0, talks.getAdapter().getItemId(0));
        Intent detail = shadowOf(tag).getNextStartedActivity();
        assertEquals(TalkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7L, detail.getLongExtra(TalkDetailActivity.EXTRA_ID, 0));
        assertEquals("ARCHIVES", detail.getStringExtra(TalkDetailActivity.EXTRA_SOURCE));
        assertEquals("TAGS|11", detail.getStringExtra(TalkDetailActivity.EXTRA_META));

        // A web link names the tag at the end of its path, in any case.
        BucketListInfoActivity linked = start(BucketListInfoActivity.class,
                new Intent(app, BucketListInfoActivity.class).setData(Uri.parse("http://localhost/topics/science")));
        ListView linkedTalks = linked.findViewById(R.id.archiveList);
        waitFor(() -> linkedTalks.getAdapter() != null);
        assertEquals(1, linkedTalks.getAdapter().getCount());
    }

    @Test
    public void playlistDetailShowsThePlaylistAndOpensItsTalks() throws Exception {
        insertTalk(8, "Second talk");
        TedContainer.getInstance().getSQLiteDatabase().execSQL("INSERT INTO playlist (playlist_id, playlist_title, playlist_description,"
                + " playlist_image, playlist_slug, playlist_guest_curated, playlist_duration, playlist_talk_count, playlist_talk_ids)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] {4, "Big ideas", "<p>Talks on <b>ideas</b></p>", "http://localhost:1/p4.jpg", "big_ideas", 0, 1200, 2, "7, 8"});

        PlaylistDetailActivity playlist = start(PlaylistDetailActivity.class,
                new Intent(app, PlaylistDetailActivity.class).putExtra(PlaylistDetailActivity.EXTRA_ID, 4L));
        ListView talks = playlist.findViewById(R.id.playlistTalksView);
        waitFor(() -> talks.getAdapter() != null);
        assertEquals(3, talks.getAdapter().getCount()); // the playlist's header + its two talks
        assertEquals("Big ideas", ((TextView) playlist.findViewById(R.id.playlistTitle)).getText().toString());
        assertEquals("Talks on ideas", ((TextView) playlist.findViewById(R.id.playlistInfo)).getText().toString().trim());
        assertEquals("2 Talks", ((TextView) playlist.findViewById(R.id.playlistCount)).getText().toString());
        String details = ((TextView) playlist.findViewById(R.id.playlistdetails)).getText().toString();
        assertTrue(details, details.startsWith("Playlist runtime 20m 00s "));
        assertTrue(details, details.endsWith(" \u2022 Playlist curated by TED"));
        ScreenPng.of(playlist, "old_playlist_detail");

        talks.performItemClick(talks.getAdapter().getView(2, null, talks), 2, talks.getAdapter().getItemId(2));
        Intent detail = shadowOf(playlist).getNextStartedActivity();
        assertEquals(TalkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(8L, detail.getLongExtra(TalkDetailActivity.EXTRA_ID, 0));
        assertEquals("PLAYLIST", detail.getStringExtra(TalkDetailActivity.EXTRA_SOURCE));
        assertEquals(4L, detail.getLongExtra(PlaylistDetailActivity.META_EXTRA_PLAYLIST_ID, 0));
        assertEquals("4", detail.getStringExtra(TalkDetailActivity.EXTRA_META));
    }
}
