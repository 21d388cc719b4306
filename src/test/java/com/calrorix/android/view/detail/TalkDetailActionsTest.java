/*
 * Exercises TalkDetailPresenter and DownloadDialog without showing a DetailActivity. A bare
 * DetailActivity object is injected from the app's component, and its presenter is attached to a
 * dynamic-proxy view that records every method called and its arguments. Tests read the most
 * recent call of a given name to see what the presenter asked the view to do. The Rx IO and
 * main-thread schedulers are made immediate before each test and restored after it, so presenter
 * work finishes inside each call. The download tests point the app at a content server of their
 * own, or drop the network, to check the qualities read from the talk's HLS playlists and the
 * fallbacks.
 */
package com.calrorix.android.view.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.calrorix.android.utility.HostOverride;
import com.calrorix.android.view.DownloadDialog;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.video.MediaPlayer;
import com.calrorix.stubs.server.ContentServer;
import com.calrorix.android.model.Talk;
import com.calrorix.android.userdata.SharedPrefsUserDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Talk detail: a talk of the content server, synced by the app's start, opened by id shows its rows
 * (with the companion-ad row); favourite, My List and share act on that talk and the action row follows; download
 * offers the qualities, with their sizes, read from the talk's HLS playlists.
 */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TalkDetailActionsTest {

    /**
     * The application context, used for dialogs, strings and system services.
     */
    final Application app = ApplicationProvider.getApplicationContext();
    /**
     * calls and args run in parallel: args at index i holds the arguments of the method named at
     * index i of calls. Both keep growing across every open call within one test.
     */
    final List<String> calls = new ArrayList<>();
    final List<Object> args = new ArrayList<>();
    /**
     * Also serves as a flag: open syncs the content only while this is still null.
     */
    DetailActivity detail;

    @Before public void immediateSchedulers() {
        // IO work such as store reads now runs on the calling thread.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // A hook can be registered only once; RxAndroid 1 throws IllegalStateException on a second
        // registration, so the plugins are reset first.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        // Drops the cached main-thread scheduler so the hook just registered is the one used.
        rx.android.schedulers.AndroidSchedulers.reset();
    }

    /**
     * Restores the defaults so later test classes in the same JVM do not inherit immediate
     * schedulers.
     */
    @After public void resetSchedulers() {
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        rx.android.schedulers.AndroidSchedulers.reset();
    }

    /** The app's presenter as DetailActivity gets it (the app's stores), opened on a talk the app's start synced. */
    TalkDetailPresenter open(long talkId) throws InterruptedException {
        // JUnit creates a fresh instance per test, so the sync runs only on a test's first open; a
        // second open reuses the synced database.
        if (detail == null) ReferenceApplicationUnderTest.contentUpdate();
        // The activity is constructed but never started; it only serves as the injection target
        // that holds the app's presenter and stores.
        detail = new DetailActivity();
        ReferenceApplication.component().inject(detail);
        return shown(detail.talkDetailPresenterLazy.get(), talkId);
    }

    /** The presenter on this test's view, opened on a talk id as DetailActivity does. */
    TalkDetailPresenter shown(TalkDetailPresenter presenter, long talkId) {
        // The proxy logs each call and returns null, so it only suits view methods that return
        // void or an object type.
        presenter.attach((DetailPresenter.DetailView) Proxy.newProxyInstance(DetailPresenter.DetailView.class.getClassLoader(),
                new Class<?>[] {DetailPresenter.DetailView.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    // A single argument is stored as it is, several as the Object[] array, and
                    // none as null. For example, launchRateBottomSheet's three arguments are later
                    // read as rate[0] to rate[2].
                    args.add(a == null ? null : a.length == 1 ? a[0] : a);
                    return null;
                }));
        // present runs before load, and load takes the talk id from the "extra:talk_id" extra.
        presenter.present();
        presenter.load(new Intent().putExtra("extra:talk_id", talkId));
        return presenter;
    }

    /** The dialog DetailActivity.createDownloadDialog opens for the qualities the presenter found. */
    DownloadDialog dialog(List<MediaPlayer.PlaybackQuality> qualities, List<MediaPlayer.PlaybackQuality> chosen, Talk item) {
        // The theme wrapper gives the dialog's layout the app theme, and the listener adds each
        // chosen quality to chosen.
        return new DownloadDialog(new ContextThemeWrapper(app, R.style.AppTheme), (d, q) -> chosen.add(q), item, qualities,
                new SharedPrefsUserDataStore(app));
    }

    /**
     * Reads a TextView from the row-th child of video_qualities; the rows follow the order of the
     * qualities list.
     */
    static String text(DownloadDialog dialog, int row, int id) {
        return ((TextView) ((ViewGroup) dialog.findViewById(R.id.video_qualities)).getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Returns the arguments of the most recent call with that name. If the call never happened,
     * lastIndexOf gives -1 and args.get throws IndexOutOfBoundsException.
     */
    Object last(String call) {
        return args.get(calls.lastIndexOf(call));
    }

    @Test
    public void favouriteMyListAndShareActOnTheOpenTalk() throws Exception {
        TalkDetailPresenter presenter = open(101);
        List<?> items = (List<?>) last("setItems");
        // The list must start with a DetailTitle or have more than three rows.
        assertTrue(items.get(0) instanceof DetailTitle || items.size() > 3);
        boolean adLine = false;
        // The |= keeps adLine true once any item is a DetailAdLine.
        for (Object item : items) adLine |= item instanceof DetailAdLine;
        assertTrue("the companion ad row is listed", adLine);
        Talk talk = (Talk) presenter.loadedObject;
        assertEquals(101, talk.id);

        // The argument is the current state: false (not yet a favourite) adds the talk, and true
        // removes it.
        presenter.onClickFavorite(false);
        assertTrue(detail.getFavorites.isFavorited(talk));
        // Each click sends a new ItemState to the action row, and last picks the newest one.
        assertTrue(((ItemState) last("updateDetailActionRow")).isFavorited());
        assertTrue(calls.contains("favoriteSnackBar"));
        presenter.onClickFavorite(true);
        assertFalse(detail.getFavorites.isFavorited(talk));
        assertFalse(((ItemState) last("updateDetailActionRow")).isFavorited());

        // My List follows the same pattern: false adds the talk and true removes it.
        presenter.onClickMyList(false, null);
        assertTrue(((ItemState) last("updateDetailActionRow")).isWithinMyList());
        presenter.onClickMyList(true, null);
        assertFalse(((ItemState) last("updateDetailActionRow")).isWithinMyList());

        presenter.onClickShare();
        // assertSame requires the very object that was loaded to be passed to share.
        assertSame(talk, last("share"));
    }

    /** A talk that the database doesn't hold yet (no content update ran): the talks are fetched and it is shown. */
    @Test
    public void aTalkNotYetStoredIsFetchedAndShown() throws Exception {
        // No contentUpdate runs here, so the database lacks talk 101 and the presenter has to
        // fetch the talks itself.
        detail = new DetailActivity();
        ReferenceApplication.component().inject(detail);
        TalkDetailPresenter presenter = shown(detail.talkDetailPresenterLazy.get(), 101);
        // Waits up to 500 × 20 ms, about ten seconds, before asserting.
        for (int i = 0; i < 500 && presenter.loadedObject == null; i++) Thread.sleep(20); // the talks' update runs on its own thread
        assertEquals(101, ((Talk) presenter.loadedObject).id);
    }

    /** The action row starts from what the stores hold; rate, watch and listen open their screens for the loaded talk. */
    @Test
    public void rowStartsFromTheStoresAndRateOpensTheSheet() throws Exception {
        // The first presenter stores the favourite and the My List entry; the second presenter on
        // the same talk must read both back from the stores.
        TalkDetailPresenter first = open(101);
        first.onClickFavorite(false);
        first.onClickMyList(false, null);
        TalkDetailPresenter presenter = open(101);
        ItemState state = (ItemState) last("updateDetailActionRow");
        assertTrue(state.isFavorited());
        assertTrue(state.isWithinMyList());
        // Nothing was downloaded, so that flag starts false.
        assertFalse(state.isDownloaded());
        presenter.rateClicked();
        // The three arguments are the talk id, the display title and the talk's string key, the
        // same values DetailSignInFeedbackTest passes to RateBottomSheetActivity.createIntent.
        Object[] rate = (Object[]) last("launchRateBottomSheet");
        assertEquals(101L, rate[0]);
        assertEquals("Ada Lane: How bridges carry load", rate[1]);
        assertEquals("ada_lane_bridges", rate[2]);

        // watch (the FAB) hands the companion ad to the player; listen opens the audio player
        ((android.view.View.OnClickListener) last("presentFloatingActionButton")).onClick(null);
        // The watch intent asks for the video player for talk 101 and carries an ad id extra; only
        // the extra's presence is checked.
        Intent watch = (Intent) last("shouldStartActivityWithIntent");
        assertTrue(watch.getBooleanExtra(IntentFactory.START_VIDEO_PLAYER, false));
        assertEquals(101L, watch.getLongExtra(IntentFactory.EXTRA_TALK_ID, -1));
        assertTrue(watch.hasExtra("extra:ad_id"));
        ((DetailTime.OnClickListenListener) last("setOnClickListenListener")).onClickListen();
        Intent listen = (Intent) last("shouldStartActivityWithIntent");
        assertTrue(listen.getBooleanExtra(IntentFactory.START_AUDIO_PLAYER, false));
        assertEquals(101L, listen.getLongExtra(IntentFactory.EXTRA_TALK_ID, -1));
    }

    /** The detail screen's presenter (the app's) offers the qualities, with sizes, of the synced talk's HLS playlists. */
    @Test
    public void downloadOffersTheQualitiesOfTheTalksPlaylists() throws Exception {
        // a server of this test's own, to be stopped: the synced talk's playlists are then out of reach
        ContentServer server = new ContentServer(0).start();
        // The property named by HostOverride.PROPERTY sends the app's requests to this server, at
        // the port read back from it once started.
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:" + server.port());
        try {
            TalkDetailPresenter presenter = open(101);
            // This click reads the synced talk's HLS playlists from the test's server and reports
            // the result through createDownloadDialog.
            presenter.onClickDownload(false, false);
            Object[] opened = (Object[]) last("createDownloadDialog");
            Talk talk = (Talk) opened[0];
            assertEquals(101, talk.id);
            @SuppressWarnings("unchecked")
            List<MediaPlayer.PlaybackQuality> qualities = (List<MediaPlayer.PlaybackQuality>) opened[1];
            // Three qualities, one per playlist, ordered by height 720, 360, 180 and by falling
            // bit rate.
            assertEquals(3, qualities.size());
            List<MediaPlayer.PlaybackQuality> chosen = new ArrayList<>();
            DownloadDialog dialog = dialog(qualities, chosen, talk);
            int[] heights = {720, 360, 180};
            for (int i = 0; i < 3; i++) {
                assertEquals(heights[i], qualities.get(i).resolution);
                assertTrue(qualities.get(i).bitRate > 0);
                // The size is bitRate integer-divided by 1048576 (2^20), followed by " MB"; for
                // example, 5000000 gives 4 MB.
                assertEquals((qualities.get(i).bitRate / 1048576) + " MB", text(dialog, i, R.id.video_quality_size));
            }
            assertTrue(qualities.get(0).bitRate > qualities.get(1).bitRate && qualities.get(1).bitRate > qualities.get(2).bitRate);
            // The fixed high_video row stays hidden when the qualities come from the playlists.
            assertFalse("only the found qualities", dialog.findViewById(R.id.high_video).isShown());
            com.calrorix.android.view.ScreenPng.of(dialog.getWindow().getDecorView(), "download_dialog");
            ((ViewGroup) dialog.findViewById(R.id.video_qualities)).getChildAt(1).performClick();
            dialog.findViewById(R.id.download_button).performClick();
            assertEquals(List.of(qualities.get(1)), chosen);

            // with the playlists out of reach the choice is the fixed 720/360/180, sizes unknown
            server.stop();
            // The server is stopped before this click.
            presenter.onClickDownload(false, false);
            @SuppressWarnings("unchecked")
            List<MediaPlayer.PlaybackQuality> fallback = (List<MediaPlayer.PlaybackQuality>) ((Object[]) last("createDownloadDialog"))[1];
            assertEquals(List.of(720, 360, 180), List.of(fallback.get(0).resolution, fallback.get(1).resolution, fallback.get(2).resolution));
            // A quality with unknown size shows empty text rather than "0 MB".
            assertEquals("", text(dialog(fallback, chosen, talk), 0, R.id.video_quality_size));
        } finally {
            // Stops the server even if an assertion fails; on the passing path stop therefore runs
            // twice.
            server.stop();
        }
    }

    /** Rows: 720 and up HD, 360 and up medium, else low; MB truncated; Download needs a choice. */
    @Test
    public void downloadDialogRowsAndChoice() throws Exception {
        Talk talk = (Talk) open(101).loadedObject;
        // Labels: 1080 ≥ 720 gives HD, 480 ≥ 360 gives medium, and 240 gives low. Sizes:
        // 3·1048576+5 truncates to "3 MB", and 1048575 truncates to "0 MB", not 1.
        List<MediaPlayer.PlaybackQuality> qualities = List.of(new MediaPlayer.PlaybackQuality(3 * 1048576 + 5, 1080),
                new MediaPlayer.PlaybackQuality(1048575, 480), new MediaPlayer.PlaybackQuality(2 * 1048576, 240));
        List<MediaPlayer.PlaybackQuality> chosen = new ArrayList<>();
        DownloadDialog dialog = dialog(qualities, chosen, talk);
        assertEquals("1080p - " + app.getString(R.string.download_hd_video), text(dialog, 0, R.id.video_quality_label));
        assertEquals("480p - " + app.getString(R.string.download_medium_video), text(dialog, 1, R.id.video_quality_label));
        assertEquals("240p - " + app.getString(R.string.download_low_video), text(dialog, 2, R.id.video_quality_label));
        assertEquals("3 MB", text(dialog, 0, R.id.video_quality_size));
        assertEquals("0 MB", text(dialog, 1, R.id.video_quality_size));
        // Download stays disabled until a row is chosen.
        assertFalse(dialog.findViewById(R.id.download_button).isEnabled());
        ((ViewGroup) dialog.findViewById(R.id.video_qualities)).getChildAt(2).performClick();
        assertTrue(dialog.findViewById(R.id.download_button).isEnabled());
        dialog.findViewById(R.id.download_button).performClick();
        assertEquals(List.of(qualities.get(2)), chosen);
    }

    /** Offline, the dialog opens with no qualities and the playlists are not read. */
    @Test
    public void offlineDownloadOpensWithoutQualities() throws Exception {
        TalkDetailPresenter presenter = open(101);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        presenter.onClickDownload(false, false);
        // Offline, the dialog gets an empty list; unlike the stopped-server case, it gets no fixed
        // 720/360/180 fallback.
        assertTrue(((List<?>) ((Object[]) last("createDownloadDialog"))[1]).isEmpty());
    }
}
