/*
 * Drives the older screens through Robolectric's paused looper, each started from the intent its
 * caller would send, over the catalogue that the shared start-up in OlderAppStartTest fills in. A
 * test starts a screen, waits on a condition because data is loaded off the main thread, checks
 * the views, and then reads back the intent the screen starts on a click without running the next
 * screen. Most screens are also saved as PNGs through ScreenPng. The start and waitFor helpers
 * only forward to OlderAppStartTest, so every class starts and waits in the same way.
 */
package com.calrorix.android.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.calrorix.android.service.RemoteControlService;
import com.calrorix.android.view.ScreenPng;
import com.calrorix.android.view.activity.BucketListInfoActivity;
import com.calrorix.android.view.activity.MainActivity;
import com.calrorix.android.view.activity.PlaylistDetailActivity;
import com.calrorix.android.view.activity.SearchActivity;
import com.calrorix.android.view.activity.TalkDetailActivity;
import com.calrorix.android.view.activity.VideoActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older screens on the content server's catalogue, which the older splash's update fills in, each screen
 * started from the intent its caller sends; a PNG of each in target/screens/.
 */
@RunWith(AppHost.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ReferenceApplicationUnderTest.class, instrumentedPackages = "com.calrorix.android.old.catalogue")
public class OldCatalogueScreensTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void startFromSplash() throws Exception {
        // Runs before every test, so each one sees the catalogue that the later assertions rely
        // on: talks 101 and 103, and playlist 301.
        OlderAppStartTest.startFromSplash();
    }

    /**
     * Generic, so the caller gets the activity's own type back and can call its methods without a
     * cast.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return OlderAppStartTest.start(cls, intent);
    }

    /**
     * Takes a BooleanSupplier so the condition is evaluated again on each check rather than once.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        OlderAppStartTest.waitFor(done);
    }

    @Test
    public void searchFindsTheTalkAndOpensItsDetail() throws Exception {
        // Built as the system search would send it: the ACTION_SEARCH action with the query in
        // SearchManager.QUERY.
        SearchActivity search = start(SearchActivity.class,
                new Intent(app, SearchActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "bridges"));
        ListView results = search.findViewById(R.id.resultsView);
        // The adapter is set only once the results have loaded, so reading it before this point
        // could give null.
        waitFor(() -> results.getAdapter() != null);
        // The catalogue has exactly one talk that matches "bridges".
        assertEquals(1, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, results.getVisibility());
        ScreenPng.of(search, "old_search");

        // Clicks with a view taken from the adapter's row 0; the screen's reaction is an intent
        // recorded by the shadow, which getNextStartedActivity then returns without starting the
        // detail screen.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(TalkDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries talk id 101, the source SEARCH, and the query as its meta, so
        // the detail screen knows where it was opened from.
        assertEquals(101L, detail.getLongExtra(TalkDetailActivity.EXTRA_ID, 0));
        assertEquals("SEARCH", detail.getStringExtra(TalkDetailActivity.EXTRA_SOURCE));
        assertEquals("bridges", detail.getStringExtra(TalkDetailActivity.EXTRA_META));

        // The talk detail screen, from the intent the search sent.
        TalkDetailActivity talk = start(TalkDetailActivity.class, detail);
        // The talk loads off the main thread; its rows are filled when the loading row goes.
        waitFor(() -> {
            // The loading view is checked for null before its visibility is read, since the talk
            // may not have loaded yet.
            View loading = talk.findViewById(R.id.fragmentLoading);
            return loading != null && loading.getVisibility() == View.GONE;
        });
        assertEquals("An engineer on the quiet work of structures.", ((TextView) talk.findViewById(R.id.talkDescription)).getText().toString());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame: the filled rows laid out
        ScreenPng.of(talk, "old_talk_detail");

        // Nothing found: the screen says so.
        SearchActivity none = start(SearchActivity.class,
                new Intent(app, SearchActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzz"));
        // "zzz" matches nothing, so the error view is expected to become visible and the results
        // list to be hidden.
        View error = none.findViewById(R.id.resultsErrorView);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(none.findViewById(R.id.resultsView).getVisibility() == View.GONE);
    }

    @Test
    public void videoPlaysTheTalkAndReportsHowItEnded() throws Exception {
        // One talk: the screen pauses the radio as it opens, and its result says whether the talk was watched to the end.
        VideoActivity video = start(VideoActivity.class, new Intent(app, VideoActivity.class).putExtra(VideoActivity.EXTRA_ID, 101L));
        // Other services may be started before the pause, so started services are drained until
        // RemoteControlService turns up; if it never does, pause ends up null and the next
        // assertion throws, failing the test.
        Intent pause = shadowOf(app).getNextStartedService();
        while (pause != null && !RemoteControlService.class.getName().equals(pause.getComponent().getClassName())) pause = shadowOf(app).getNextStartedService();
        assertEquals(RemoteControlService.ACTION_PAUSE, pause.getStringExtra(RemoteControlService.ACTION_TYPE));
        ViewGroup container = video.findViewById(R.id.videoContainer);
        // The container gets a child only once the player view has been attached.
        waitFor(() -> container.getChildCount() > 0);
        assertNotNull(video.findViewById(R.id.videoView));
        ScreenPng.of(video, "old_video");
        // Back pressed without the video ending: the result is OK but the completion extra is
        // false, and because the default is true, a missing extra also fails the test.
        video.onBackPressed();
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        assertEquals(false, shadowOf(video).getResultIntent().getBooleanExtra(VideoActivity.EXTRA_VIDEO_COMPLETE, true));

        // A second screen on the same talk, this time ended by videoComplete, which is called
        // directly in place of playback reaching its end.
        VideoActivity watched = start(VideoActivity.class, new Intent(app, VideoActivity.class).putExtra(VideoActivity.EXTRA_ID, 101L));
        ViewGroup watchedContainer = watched.findViewById(R.id.videoContainer);
        waitFor(() -> watchedContainer.getChildCount() > 0);
        watched.videoComplete();
        assertTrue(watched.isFinishing());
        // Here the default is false, so only an explicit true passes.
        assertEquals(true, shadowOf(watched).getResultIntent().getBooleanExtra(VideoActivity.EXTRA_VIDEO_COMPLETE, false));

        // A list (as Inspire Me sends it): the end of a talk moves on to the next, after the last back to the first.
        VideoActivity list = start(VideoActivity.class, new Intent(app, VideoActivity.class)
                .putExtra(VideoActivity.EXTRA_IDS, "103, 101").putExtra(VideoActivity.EXTRA_ACTIVE_ID, 1).putExtra(VideoActivity.EXTRA_SECTION, "Inspire Me"));
        // The list is "103, 101" and the active index is 1, so playback starts on 101, the last
        // entry.
        ListView playlist = list.findViewById(R.id.playlistContainer);
        waitFor(() -> playlist.getAdapter() != null && ((ViewGroup) list.findViewById(R.id.videoContainer)).getChildCount() > 0);
        assertEquals(2, playlist.getAdapter().getCount());
        // The playlist has both entries but is hidden on this screen.
        assertEquals(View.GONE, playlist.getVisibility());
        // The first call wraps from index 1 back to 0 (talk 103) and the second moves on to index
        // 1 (101); after both, the screen must still be open.
        list.videoComplete();
        list.videoComplete();
        // Runs any work the two completions posted before isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(!list.isFinishing());
    }

    @Test
    public void bucketListShowsATagsTalksAndOpensOne() throws Exception {
        // A web link names the tag at the end of its path, in any case: the server's talks tagged "cities".
        BucketListInfoActivity tag = start(BucketListInfoActivity.class,
                new Intent(app, BucketListInfoActivity.class).setData(Uri.parse("http://localhost/topics/Cities")));
        // The path ends in "Cities" while the catalogue's tag is "cities", and two talks are
        // expected to carry it.
        ListView talks = tag.findViewById(R.id.archiveList);
        waitFor(() -> talks.getAdapter() != null);
        assertEquals(2, talks.getAdapter().getCount());
        assertEquals("Tags", ((TextView) tag.findViewById(R.id.archiveType)).getText().toString());
        // The label is asserted exactly, including the two spaces before the count.
        assertEquals(": Cities  (2)", ((TextView) tag.findViewById(R.id.archiveSelected)).getText().toString());
        ScreenPng.of(tag, "old_bucket_list");

        // Passes the adapter's own item id as the clicked id, since the detail intent is built
        // from the click.
        talks.performItemClick(talks.getAdapter().getView(0, null, talks), 0, talks.getAdapter().getItemId(0));
        Intent detail = shadowOf(tag).getNextStartedActivity();
        assertEquals(TalkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ARCHIVES", detail.getStringExtra(TalkDetailActivity.EXTRA_SOURCE));
        // The meta is passed as the failure message, so a mismatch shows the actual value.
        assertTrue(detail.getStringExtra(TalkDetailActivity.EXTRA_META), detail.getStringExtra(TalkDetailActivity.EXTRA_META).startsWith("TAGS|"));
    }

    @Test
    public void bucketListLinkToAnUnknownTagOpensTheMainScreen() {
        // The screen finishes in onCreate, so the system destroys it without starting or resuming it.
        ActivityController<BucketListInfoActivity> tag = Robolectric.buildActivity(BucketListInfoActivity.class,
                new Intent(app, BucketListInfoActivity.class).setData(Uri.parse("http://localhost/topics/no-such-tag"))).create();
        assertTrue(tag.get().isFinishing());
        // An unknown tag sends the user to MainActivity instead of showing an empty list.
        assertEquals(MainActivity.class.getName(), shadowOf(tag.get()).getNextStartedActivity().getComponent().getClassName());
        tag.destroy();
    }

    @Test
    public void playlistDetailShowsThePlaylistAndOpensItsTalks() throws Exception {
        // Playlist 301 is the one from the catalogue, holding talks with ids including 103.
        PlaylistDetailActivity playlist = start(PlaylistDetailActivity.class,
                new Intent(app, PlaylistDetailActivity.class).putExtra(PlaylistDetailActivity.EXTRA_ID, 301L));
        ListView talks = playlist.findViewById(R.id.playlistTalksView);
        waitFor(() -> talks.getAdapter() != null);
        assertEquals(3, talks.getAdapter().getCount()); // the playlist's header + its two talks
        assertEquals("Cities, built and written", ((TextView) playlist.findViewById(R.id.playlistTitle)).getText().toString());
        assertEquals("Bridges and poems.", ((TextView) playlist.findViewById(R.id.playlistInfo)).getText().toString().trim());
        assertEquals("2 Talks", ((TextView) playlist.findViewById(R.id.playlistCount)).getText().toString());
        String details = ((TextView) playlist.findViewById(R.id.playlistdetails)).getText().toString();
        // Only the start of the runtime line is fixed; whatever follows "16m 42s " is not checked.
        assertTrue(details, details.startsWith("Playlist runtime 16m 42s "));
        ScreenPng.of(playlist, "old_playlist_detail");

        // Position 2 is the second talk, since position 0 is the header; the intent is expected to
        // name talk 103.
        talks.performItemClick(talks.getAdapter().getView(2, null, talks), 2, talks.getAdapter().getItemId(2));
        Intent detail = shadowOf(playlist).getNextStartedActivity();
        assertEquals(TalkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103L, detail.getLongExtra(TalkDetailActivity.EXTRA_ID, 0));
        assertEquals("PLAYLIST", detail.getStringExtra(TalkDetailActivity.EXTRA_SOURCE));
        // The playlist id travels twice, as a long extra and as the string meta "301".
        assertEquals(301L, detail.getLongExtra(PlaylistDetailActivity.META_EXTRA_PLAYLIST_ID, 0));
        assertEquals("301", detail.getStringExtra(TalkDetailActivity.EXTRA_META));
    }
}
