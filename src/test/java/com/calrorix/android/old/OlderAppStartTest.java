/*
 * Drives the older app end to end under AppHost, with ReferenceApplicationUnderTest as the
 * application. startFromSplash starts the splash and polls on the test thread until the splash
 * starts MainActivity and DataUpdaterService broadcasts success, then starts MainActivity from the
 * captured intent. Each test builds on that start: the Featured list and a talk's details, Inspire
 * me moods with downloads and playback, My talks downloads, archive playlists, a theme page,
 * casting, and a pushed notification. Background work runs on real threads, so the waits alternate
 * real sleeps with idling the paused main looper until a condition holds or a round limit runs
 * out. Screens are saved through ScreenPng along the way.
 */
package com.calrorix.android.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.service.DataUpdaterService;
import com.calrorix.android.service.NotificationService;
import com.calrorix.android.view.ScreenPng;
import com.calrorix.android.view.activity.MainActivity;
import com.calrorix.android.view.activity.SplashScreenActivity;
import com.calrorix.android.view.activity.TalkDetailActivity;
import com.calrorix.android.view.fragment.FeaturedFragment;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.mediarouter.app.MediaRouteButton;

import com.calrorix.android.di.TedContainer;
import com.calrorix.android.view.activity.InspireMeActivity;
import com.calrorix.android.view.activity.ThemeDetailActivity;
import com.calrorix.android.view.activity.VideoActivity;
import com.calrorix.android.view.adapter.DownloadingTalkAdapter;
import com.calrorix.android.view.fragment.ArchivesFragment;
import com.calrorix.android.view.fragment.InspireMeFragment;
import com.calrorix.android.view.fragment.MyTalksFragment;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older app in the manifest's application, beside the current app's database, on the content server:
 * its splash goes on to MainActivity, its update service fetches the catalogue, a tab lists it and a talk opens.
 */
@RunWith(AppHost.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ReferenceApplicationUnderTest.class, instrumentedPackages = "com.calrorix.android.old.start")
public class OlderAppStartTest {

    /**
     * Set when the test instance is made, which happens once for each test.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Searches every broadcast sent so far in the application for the update's success action. The
     * shadow keeps the ones already sent, so once this is true it stays true for the rest of the
     * test.
     */
    private static boolean updated() {
        for (Intent sent : shadowOf((Application) ApplicationProvider.getApplicationContext()).getBroadcastIntents()) {
            if (DataUpdaterService.BROADCAST_ACTION_UPDATE_SUCCESS.equals(sent.getAction())) return true;
        }
        return false;
    }

    /**
     * Package-visible and static, so code outside this class can start screens the same way.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Runs at most 250 rounds, each one a 20 ms real sleep plus 100 ms of looper time: about 5 s
     * of real time and 25 s of looper time. It returns quietly when the limit is reached, so
     * callers assert the condition themselves afterwards.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns the first fragment of the class that the support fragment manager holds, or null
     * when it holds none.
     */
    @SuppressWarnings("unchecked")
    private static <F> F fragment(MainActivity main, Class<F> cls) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return (F) f;
        }
        return null;
    }

    /**
     * The launcher's start: the splash copies the shipped database in off the main thread, waits two seconds,
     * opens MainActivity and asks for the content update, which the host runs against the content server.
     */
    static MainActivity startFromSplash() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The splash must have inflated its ideas view for the screen to count as shown.
        SplashScreenActivity splash = start(SplashScreenActivity.class, new Intent(app, SplashScreenActivity.class));
        assertNotNull(splash.findViewById(com.calrorix.android.R.id.ideas));
        ScreenPng.of(splash, "old_start_splash");
        Intent next = null;
        // Polls for up to 3000 rounds of 20 ms for the activity the splash starts. If none comes,
        // next stays null and the class-name check below throws.
        for (int i = 0; i < 3000 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The update service runs as the host starts it and says when it is done.
        for (int i = 0; i < 500 && !updated(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // a failed update says why in the service's log
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("DataUpdaterService").stream()
                .map(l -> l.msg + (l.throwable == null ? "" : "\n" + android.util.Log.getStackTraceString(l.throwable)))
                .collect(java.util.stream.Collectors.joining("\n")), updated());
        // Starting MainActivity from the splash's own intent passes on any extras the splash put
        // in it.
        return start(MainActivity.class, next);
    }

    /** Featured's list, its talks loaded off the main thread: the content server's three, the newest in the header. */
    private static ListView featuredTalks(MainActivity main) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // The fragment is looked up after switching to page 1 without animation, since a page's
        // view may not exist before it is shown.
        ListView list = fragment(main, FeaturedFragment.class).getView().findViewById(R.id.list);
        // At least three rows: the test below reads position 0 as the header and positions 1 and 2
        // as talks.
        waitFor(() -> list.getCount() >= 3);
        return list;
    }

    /** Opens the talk at the position in Featured's list; its detail is shown once the talk is loaded. */
    private TalkDetailActivity openTalk(MainActivity main, int position) throws InterruptedException {
        ListView list = featuredTalks(main);
        // The row view is built fresh from the adapter. The click only records the activity it
        // starts, so that activity is started below.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TalkDetailActivity.class.getName(), detail.getComponent().getClassName());
        TalkDetailActivity talk = start(TalkDetailActivity.class, detail);
        // The title fills in once the talk has loaded off the main thread, so the wait is for
        // non-empty text.
        waitFor(() -> talk.findViewById(R.id.talkTitleSpeaker) != null && ((TextView) talk.findViewById(R.id.talkTitleSpeaker)).getText().length() > 0);
        return talk;
    }

    @Test
    public void splashUpdatesFromTheContentServerAndMainShowsItsTalks() throws Exception {
        MainActivity main = startFromSplash();
        ViewPager pager = main.findViewById(com.calrorix.android.R.id.viewPager);
        // Inspire Me, Featured, All talks (archives) and My talks.
        assertEquals(4, pager.getAdapter().getCount());
        ListView list = featuredTalks(main);
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Cleo Park: Poems for crowded streets", ((TextView) header.findViewById(R.id.talkTitle)).getText().toString());
        assertEquals("Ben Ortiz: Why we need to sleep", ((Talk) list.getItemAtPosition(1)).getTitle());
        assertEquals("Ada Lane: How bridges carry load", ((Talk) list.getItemAtPosition(2)).getTitle());
        ScreenPng.of(main, "old_start_featured");

        // Position 2 is the talk that the later checks on the download and on casting treat as id
        // 101.
        TalkDetailActivity talk = openTalk(main, 2);
        TextView title = talk.findViewById(R.id.talkTitleSpeaker);
        // The speaker before the colon, the title after it.
        assertEquals("Ada Lane", title.getText().toString());
        assertEquals("How bridges carry load", ((TextView) talk.findViewById(R.id.talkTitleOnly)).getText().toString().trim());
        ScreenPng.of(talk, "old_start_talk_detail");
    }

    @Test
    public void inspireMeListsTheServersRatingWordsAndAMoodsTalksPlayAndDownload() throws Exception {
        // Storage must be mounted for downloads to be queued; the test with unmounted storage
        // below shows the notice instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startFromSplash();
        // The Inspire me tab: one mood for each of the content server's rating words, by name.
        ViewGroup options = fragment(main, InspireMeFragment.class).getView().findViewById(R.id.options);
        // The moods are added once the rating words have loaded, so the wait is for all four of
        // them.
        waitFor(() -> options.getChildCount() == 4);
        List<String> moods = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) moods.add(((TextView) options.getChildAt(i).findViewById(R.id.name)).getText().toString());
        assertEquals(List.of("Courageous", "Funny", "Informative", "Inspiring"), moods);
        ScreenPng.of(main, "old_inspire_me_moods");

        // Index 1 in the ordered list above is Funny.
        options.getChildAt(1).findViewById(R.id.name).performClick();
        InspireMeActivity inspire = start(InspireMeActivity.class, shadowOf(main).getNextStartedActivity());
        // Half a turn of the dial: 30 minutes.
        View clock = inspire.findViewById(R.id.clock);
        // An up event at the clock's horizontal centre and bottom edge, taken from the dial's top,
        // is half a turn; the time field then reads 30.
        clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, clock.getWidth() / 2f, clock.getHeight() - 1, 0));
        assertEquals("30", ((TextView) inspire.findViewById(R.id.time)).getText().toString());
        // Continuing with the chosen mood and time loads the talks into the screen. Their title
        // appears once they are found.
        inspire.findViewById(R.id.contiue_button).performClick();
        waitFor(() -> inspire.findViewById(R.id.talkTitle) != null && ((TextView) inspire.findViewById(R.id.talkTitle)).getText().length() > 0);
        // The server's two funniest talks that fit in the time, the most rated first.
        assertTrue(((TextView) inspire.findViewById(R.id.talkTitle)).getText().toString().contains("Poems for crowded streets"));
        ScreenPng.of(inspire, "old_inspire_me_funny");

        // Its download menu queues each talk's high-quality video.
        inspire.findViewById(R.id.download_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.high_video).performClick();
        ShadowLooper.idleMainLooper();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Two requests: one for each of the talks found, as the assertion on the ids below
        // confirms.
        waitFor(() -> shadowOf(dm).getRequestCount() == 2);
        assertEquals(2, shadowOf(dm).getRequestCount());

        inspire.findViewById(R.id.contiue_button).performClick();
        // Pressing continue a second time starts playback rather than another search.
        Intent play = shadowOf(inspire).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The ids are joined into a single string with a comma and a space, in play order.
        assertEquals("103, 102", play.getStringExtra(VideoActivity.EXTRA_IDS));
    }

    @Test
    public void talkDetailsDownloadShowsItsProgressInMyTalksAndEndsDownloaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startFromSplash();
        TalkDetailActivity talk = openTalk(main, 2);
        shadowOf(talk).clickMenuItem(R.id.menu_download);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Its three choices, and none of the current app's download dialog.
        for (int id : new int[] {R.id.high_video, R.id.low_video, R.id.audio}) assertTrue(dialog.findViewById(id).isShown());
        for (int id : new int[] {R.id.title, R.id.video_qualities, R.id.remember_settings, R.id.download_button}) {
            assertFalse(dialog.findViewById(id).isShown());
        }
        ScreenPng.of(talk, "old_talk_detail_download");
        // The device's download manager numbers downloads from 1 (its stand-in from 0): another app's download comes first.
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(new DownloadManager.Request(android.net.Uri.parse("http://localhost/other.mp4")));
        dialog.findViewById(R.id.low_video).performClick();
        // The wait is for two requests: the other app's and the talk's low-quality video.
        waitFor(() -> shadowOf(dm).getRequestCount() == 2);

        // My talks' downloads list the talk with its progress bar while it downloads.
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Page 3 is My talks.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        View myTalks = fragment(main, MyTalksFragment.class).getView();
        // The downloads selector switches the grid to the list of talks being downloaded.
        myTalks.findViewById(R.id.selectorDownloads).performClick();
        android.widget.AdapterView<?> downloads = myTalks.findViewById(R.id.videoDownloadedGridView);
        // The grid's adapter is replaced once the downloads load, so the wait covers both its type
        // and its rows.
        waitFor(() -> downloads.getAdapter() instanceof DownloadingTalkAdapter && downloads.getAdapter().getCount() > 0);
        View row = ((DownloadingTalkAdapter) downloads.getAdapter()).getView(0, null, downloads);
        assertEquals(View.VISIBLE, row.findViewById(R.id.downloadingProgressBar).getVisibility());
        ScreenPng.of(main, "old_my_talks_downloading");
        // An adapter made with the context alone shows the same talk with no download to follow.
        DownloadingTalkAdapter plain = new DownloadingTalkAdapter(main);
        plain.add((Talk) downloads.getAdapter().getItem(0));
        assertEquals(View.GONE, plain.getView(0, null, downloads).findViewById(R.id.downloadingProgressBar).getVisibility());

        // The download manager finishes: the talk is downloaded.
        long id = 1;
        // The talk's request is number 1 here. Marking it successful and then broadcasting
        // completion with that id is what the app's completion handling reacts to.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        // Reads talk 101's low-quality download field after the completion broadcast and expects
        // 2.
        assertEquals(2, com.calrorix.android.data.helper.TalkHelper.getTalkById(101).getDownloadedLow());
    }

    @Test
    public void talkDetailsDownloadWithoutStorageSaysSo() throws Exception {
        TalkDetailActivity talk = openTalk(startFromSplash(), 2);
        // Storage is unmounted only after the detail screen is open, so only the download choice
        // finds it missing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(talk).clickMenuItem(R.id.menu_download);
        ShadowDialog.getLatestDialog().findViewById(R.id.high_video).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(app.getString(R.string.error_title_no_media), ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(app.getString(R.string.error_no_media_edit_downloads), ((TextView) notice.findViewById(R.id.dialog_message)).getText().toString());
        // The notice replaces the download: no request was queued.
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void archivesListsTheServersPlaylists() throws Exception {
        MainActivity main = startFromSplash();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Page 2 holds the archives.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        View archives = fragment(main, ArchivesFragment.class).getView();
        archives.findViewById(R.id.selectorPlaylists).performClick();
        ListView sections = archives.findViewById(R.id.playlistsList);
        // The wait is for more than one section, so the item at position 1 exists before it is
        // clicked.
        waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getCount() > 1);
        sections.performItemClick(sections.getAdapter().getView(1, null, sections), 1, sections.getAdapter().getItemId(1));
        android.widget.AdapterView<?> grid = archives.findViewById(R.id.playlistGrid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The playlist at position 1 holds two talks.
        assertEquals(2, grid.getAdapter().getCount());
        ScreenPng.of(main, "old_archives_playlists");
    }

    @Test
    public void themePageShowsTheServersThemeWithItsTalks() throws Exception {
        startFromSplash();
        // Opened directly with theme id 5 after the update has stored the catalogue.
        ThemeDetailActivity theme = start(ThemeDetailActivity.class, new Intent(app, ThemeDetailActivity.class).putExtra(ThemeDetailActivity.EXTRA_ID, 5L));
        ListView list = theme.findViewById(R.id.themeTalksView);
        // The header is added once the theme has loaded, so a header count above zero means the
        // screen has finished loading.
        waitFor(() -> list.getHeaderViewsCount() > 0);
        assertEquals("Cities and structures (2)", ((TextView) theme.findViewById(R.id.themeTitle)).getText().toString());
        assertEquals(3, list.getCount()); // header + the theme's two talks
        ScreenPng.of(theme, "old_theme_detail");
    }

    /**
     * Depth-first, the given view included; returns the first match in pre-order, or null when no
     * view in the tree matches.
     */
    private static <V extends View> V find(View view, Class<V> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    // Named so that JUnit runs it first in this class's sandbox: the media router an earlier test made stays in the
    // sandbox's statics with the system router of its ended process, and a receiver offered to it can't be added.
    @Test
    public void castingFromTheTalkDetailReachesTheReceiverAskedFor() throws Exception {
        // The receiver to offer is set as a system property. It is cleared in finally so that
        // later tests in the same JVM do not see it.
        System.setProperty(CastContext.RECEIVER_PROPERTY, "Living room");
        try {
            TalkDetailActivity talk = openTalk(startFromSplash(), 2);
            // The cast button is there and its chooser offers the receiver; choosing it connects.
            MediaRouteButton button = find(talk.getWindow().getDecorView(), MediaRouteButton.class);
            assertTrue(button.isShown());
            button.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            ListView receivers = ShadowDialog.getLatestDialog().findViewById(androidx.mediarouter.R.id.mr_chooser_list);
            // Exactly one receiver is offered: the one named in the property.
            assertEquals(1, receivers.getAdapter().getCount());
            receivers.performItemClick(receivers.getChildAt(0), 0, 0);
            ShadowLooper.idleMainLooper();
            VideoCastManager castManager = TedContainer.getInstance().getCastManager();
            assertTrue(castManager.isConnected());
            assertEquals("Living room", castManager.getDeviceName());
            RemoteMediaClient client = CastContext.getSharedInstance(talk).getSessionManager().getCurrentCastSession().getRemoteMediaClient();
            // The talk's picture casts it; then it pauses and plays again.
            View still = talk.findViewById(R.id.videoStill);
            still.performClick();
            ShadowLooper.idleMainLooper();
            // The cast media's custom data carries the talk's id, 101 for the talk at Featured
            // position 2.
            assertEquals(101L, com.calrorix.android.utility.CastHelper.getTalkIdFromCustomData(client.getMediaStatus().getCustomData()));
            assertEquals(MediaStatus.PLAYER_STATE_PLAYING, client.getPlayerState());
            // Later clicks on the picture toggle between pause and play on the same session.
            still.performClick();
            assertEquals(MediaStatus.PLAYER_STATE_PAUSED, client.getPlayerState());
            still.performClick();
            assertEquals(MediaStatus.PLAYER_STATE_PLAYING, client.getPlayerState());
            ScreenPng.of(talk, "old_talk_detail_casting");
        } finally {
            System.clearProperty(CastContext.RECEIVER_PROPERTY);
        }
    }

    @Test
    public void pushedTalkShowsAsANotificationThatOpensIt() throws Exception {
        // The update has to run first, so that talk 101 is stored when the push names it.
        startFromSplash();
        // The push SDK hands a push to the older app's notification service, about a talk the update stored.
        Intent push = new Intent(app, NotificationService.class).putExtra("talk_id", "101")
                .putExtra("alert", "New talk").putExtra("talk_name", "How bridges carry load").putExtra("notification_type", "daily");
        // The service runs its handler on the test thread, so the notification exists as soon as
        // this returns.
        Robolectric.buildIntentService(NotificationService.class, push).create().handleIntent();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification, titled with the alert and with the talk's name as its text.
        assertEquals(1, shadowOf(nm).size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New talk", shadowOf(shown).getContentTitle().toString());
        assertEquals("How bridges carry load", shadowOf(shown).getContentText().toString());
        // Opening it starts the push SDK's launcher with the push's own extras.
        assertEquals("101", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("talk_id"));
    }
}
