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
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadCacheManager;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.utility.HostOverride;
import com.calrorix.android.utility.UserAgentProvider;
import com.calrorix.android.view.DownloadDialog;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.video.MediaPlayer;
import com.calrorix.stubs.server.ContentServer;
import com.calrorix.android.interactor.GetDaiEnabled;
import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetEvents;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetSpeakers;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.UpdateTalkLanguages;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.FavoriteEntity;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.Talk;
import com.calrorix.android.userdata.SharedPrefsUserDataStore;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.view.video.ads.AdPersistence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Talk detail (B6, B7, B8): a talk opened by id shows its rows (with the companion-ad row);
 * favourite, My List and share act on that talk and the action row follows; download offers the
 * qualities, with their sizes, read from the talk's HLS playlists.
 */
@RunWith(AppHost.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TalkDetailActionsTest {

    static final Talk TALK = new Talk(101, "Talk 101", "Talk 101", "en", "About it", "talk_101", "en", "", "", null, null,
            null, null, null, null, null, null, 0, "2020-01-01", "2020-01-01", "2020-01-01", "2020-01-01", 0, 0, 0, 0, 0,
            600, false, 0, 0, 0, null, null, null, 1L, null, "", false);

    final Application app = ApplicationProvider.getApplicationContext();
    final List<String> calls = new ArrayList<>();
    final List<Object> args = new ArrayList<>();
    final List<String> stored = new ArrayList<>();
    boolean favourited, inMyList;
    Talk talk = TALK;
    DownloadCacheManager cacheManager;

    @Before public void immediateSchedulers() {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        rx.android.schedulers.AndroidSchedulers.reset();
    }

    @After public void resetSchedulers() {
        if (cacheManager != null) cacheManager.getCache().release();
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        rx.android.schedulers.AndroidSchedulers.reset();
    }

    /** The presenter as DetailActivity gets it, its stores answering from this test, opened on a talk id. */
    TalkDetailPresenter open(DownloadController downloadController, DownloadTracker downloadTracker) {
        Tracker tracker = (Tracker) Proxy.newProxyInstance(Tracker.class.getClassLoader(), new Class<?>[] {Tracker.class}, (p, m, a) -> null);
        GetTalks getTalks = new GetTalks(null, null, null, null) {
            @Override public Observable<Talk> getForIds(long... ids) {
                return ids[0] == talk.id ? Observable.just(talk) : Observable.<Talk>empty();
            }

            @Override public Observable<Talk> getRelatedForId(long id) {
                return Observable.empty();
            }
        };
        StoreFavorites storeFavorites = new StoreFavorites(null, null, null) {
            @Override public Observable<Void> add(FavoriteEntity... entities) {
                stored.add("favourite+" + entities[0].entityType + entities[0].entityId);
                return Observable.just(null);
            }

            @Override public Observable<Void> remove(FavoriteEntity... entities) {
                stored.add("favourite-" + entities[0].entityType + entities[0].entityId);
                return Observable.just(null);
            }
        };
        StoreMyList storeMyList = new StoreMyList(null, null, null) {
            @Override public Observable<Void> addObject(Object object) {
                stored.add("mylist+" + ((Talk) object).id);
                inMyList = true;
                return Observable.just(null);
            }

            @Override public void removeNow(Object object) {
                stored.add("mylist-" + ((Talk) object).id);
                inMyList = false;
            }
        };
        LeanplumHelper leanplumHelper = new LeanplumHelper(null, null, null) {
            @Override public void trackTalkAddedToFavorites(Talk talk) { }

            @Override public void trackTalkAddedToList(Talk talk) { }

            @Override public void trackTalkShare(Talk talk) {
                stored.add("shared " + talk.id);
            }
        };
        TalkDetailPresenter presenter = new TalkDetailPresenter(app, new DetailListFactory(app, new SharedPrefsUserDataStore(app)),
                new UpdateTalkLanguages(null, null, null) {
                    @Override public Observable<Void> updateForId(long talkId) {
                        return Observable.just(null);
                    }
                }, storeFavorites, getTalks,
                new GetLanguages(null, null) {
                    @Override public Observable<Language> getSubtitleLanguage() {
                        return Observable.empty();
                    }

                    @Override public Observable<Language> getLanguagesByTalkId(long talkId) {
                        return Observable.empty();
                    }

                    @Override public Observable<Language> getAppLanguage() {
                        return Observable.empty();
                    }
                },
                new GetSpeakers(null) {
                    @Override public Observable<Speaker> getByTalkId(long talkId) {
                        return Observable.empty();
                    }
                },
                new GetEvents(null, null) {
                    @Override public Observable<Event> getByEventId(long eventId) {
                        return Observable.empty();
                    }
                }, storeMyList, tracker,
                new GetFavorites(null, null, null, null, null, null) {
                    @Override public boolean isFavorited(Talk talk) {
                        return favourited;
                    }
                },
                new GetMyList(null, null, null, null, null, null) {
                    @Override public boolean isWithinMyList(Talk talk) {
                        return inMyList;
                    }
                }, null, null, null, null, null, leanplumHelper, null,
                downloadController, downloadTracker, new AdPersistence(), new GetDynamicConfiguration(null, null), new GetDaiEnabled(null, null));
        return shown(presenter, talk.id);
    }

    /** The presenter on this test's view, opened on a talk id as DetailActivity does. */
    TalkDetailPresenter shown(TalkDetailPresenter presenter, long talkId) {
        presenter.attach((DetailPresenter.DetailView) Proxy.newProxyInstance(DetailPresenter.DetailView.class.getClassLoader(),
                new Class<?>[] {DetailPresenter.DetailView.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    args.add(a == null ? null : a.length == 1 ? a[0] : a);
                    return null;
                }));
        presenter.present();
        presenter.load(new Intent().putExtra("extra:talk_id", talkId));
        return presenter;
    }

    /** The app's download tracker and controller (offline/), on this test's files. */
    DownloadTracker tracker() {
        ExternalMediaStateCache media = new ExternalMediaStateCache(app);
        cacheManager = new DownloadCacheManager(app, media, new UserAgentProvider(app, new StaticConfiguration(app)));
        return new DownloadTracker(app, cacheManager, media, new GetTalks(null, null, null, null),
                new GetPlaylists(null, null, null, null), new GetPodcasts(null, null), new SharedPrefsUserDataStore(app));
    }

    DownloadController controller(DownloadTracker downloadTracker) {
        Tracker tracker = (Tracker) Proxy.newProxyInstance(Tracker.class.getClassLoader(), new Class<?>[] {Tracker.class}, (p, m, a) -> null);
        return new DownloadController(new UserAgentProvider(app, new StaticConfiguration(app)), app, downloadTracker, tracker,
                new UpdateDownloads(null, null, null, null, null, null, app, null), new GetPlaylists(null, null, null, null));
    }

    /** The dialog DetailActivity.createDownloadDialog opens for the qualities the presenter found. */
    DownloadDialog dialog(List<MediaPlayer.PlaybackQuality> qualities, List<MediaPlayer.PlaybackQuality> chosen, Talk item) {
        return new DownloadDialog(new ContextThemeWrapper(app, R.style.AppTheme), (d, q) -> chosen.add(q), item, qualities,
                new SharedPrefsUserDataStore(app));
    }

    static String text(DownloadDialog dialog, int row, int id) {
        return ((TextView) ((ViewGroup) dialog.findViewById(R.id.video_qualities)).getChildAt(row).findViewById(id)).getText().toString();
    }

    Object last(String call) {
        return args.get(calls.lastIndexOf(call));
    }

    @Test
    public void favouriteMyListAndShareActOnTheOpenTalk() {
        TalkDetailPresenter presenter = open(null, tracker());
        List<?> items = (List<?>) last("setItems");
        assertTrue(items.get(0) instanceof DetailTitle || items.size() > 3);
        boolean adLine = false;
        for (Object item : items) adLine |= item instanceof DetailAdLine;
        assertTrue("the companion ad row is listed (B7)", adLine);

        presenter.onClickFavorite(false);
        assertEquals("favourite+talk101", stored.get(0));
        assertTrue(((ItemState) last("updateDetailActionRow")).isFavorited());
        assertTrue(calls.contains("favoriteSnackBar"));
        presenter.onClickFavorite(true);
        assertEquals("favourite-talk101", stored.get(1));
        assertFalse(((ItemState) last("updateDetailActionRow")).isFavorited());

        presenter.onClickMyList(false, null);
        assertEquals("mylist+101", stored.get(2));
        assertTrue(((ItemState) last("updateDetailActionRow")).isWithinMyList());
        presenter.onClickMyList(true, null);
        assertEquals("mylist-101", stored.get(3));
        assertFalse(((ItemState) last("updateDetailActionRow")).isWithinMyList());

        presenter.onClickShare();
        assertSame(TALK, last("share"));
        assertEquals("shared 101", stored.get(4));
    }

    /** The action row starts from what the stores hold; rate, watch and listen open their screens for the loaded talk. */
    @Test
    public void rowStartsFromTheStoresAndRateOpensTheSheet() {
        favourited = true;
        inMyList = true;
        TalkDetailPresenter presenter = open(null, tracker());
        ItemState state = (ItemState) last("updateDetailActionRow");
        assertTrue(state.isFavorited());
        assertTrue(state.isWithinMyList());
        assertFalse(state.isDownloaded());
        presenter.rateClicked();
        Object[] rate = (Object[]) last("launchRateBottomSheet");
        assertEquals(101L, rate[0]);
        assertEquals("Talk 101", rate[1]);
        assertEquals("talk_101", rate[2]);

        // watch (the FAB) hands the companion ad to the player; listen opens the audio player
        ((android.view.View.OnClickListener) last("presentFloatingActionButton")).onClick(null);
        Intent watch = (Intent) last("shouldStartActivityWithIntent");
        assertTrue(watch.getBooleanExtra(IntentFactory.START_VIDEO_PLAYER, false));
        assertEquals(101L, watch.getLongExtra(IntentFactory.EXTRA_TALK_ID, -1));
        assertTrue(watch.hasExtra("extra:ad_id"));
        ((DetailTime.OnClickListenListener) last("setOnClickListenListener")).onClickListen();
        Intent listen = (Intent) last("shouldStartActivityWithIntent");
        assertTrue(listen.getBooleanExtra(IntentFactory.START_AUDIO_PLAYER, false));
        assertEquals(101L, listen.getLongExtra(IntentFactory.EXTRA_TALK_ID, -1));
    }

    /** B8: the detail screen's presenter (the app's) offers the qualities, with sizes, of the synced talk's HLS playlists. */
    @Test
    public void downloadOffersTheQualitiesOfTheTalksPlaylists() throws Exception {
        ContentServer server = new ContentServer(0).start();
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:" + server.port());
        try {
            ReferenceApplicationUnderTest.contentUpdate();
            DetailActivity detail = new DetailActivity();
            ReferenceApplication.component().inject(detail);
            TalkDetailPresenter presenter = shown(detail.talkDetailPresenterLazy.get(), 101);
            presenter.onClickDownload(false, false);
            Object[] opened = (Object[]) last("createDownloadDialog");
            Talk talk = (Talk) opened[0];
            assertEquals(101, talk.id);
            @SuppressWarnings("unchecked")
            List<MediaPlayer.PlaybackQuality> qualities = (List<MediaPlayer.PlaybackQuality>) opened[1];
            assertEquals(3, qualities.size());
            List<MediaPlayer.PlaybackQuality> chosen = new ArrayList<>();
            DownloadDialog dialog = dialog(qualities, chosen, talk);
            int[] heights = {720, 360, 180};
            for (int i = 0; i < 3; i++) {
                assertEquals(heights[i], qualities.get(i).resolution);
                assertTrue(qualities.get(i).bitRate > 0);
                assertEquals((qualities.get(i).bitRate / 1048576) + " MB", text(dialog, i, R.id.video_quality_size));
            }
            assertTrue(qualities.get(0).bitRate > qualities.get(1).bitRate && qualities.get(1).bitRate > qualities.get(2).bitRate);
            com.calrorix.android.view.ScreenPng.of(dialog.getWindow().getDecorView(), "download_dialog");
            ((ViewGroup) dialog.findViewById(R.id.video_qualities)).getChildAt(1).performClick();
            dialog.findViewById(R.id.download_button).performClick();
            assertEquals(List.of(qualities.get(1)), chosen);

            // with the playlists out of reach the choice is the fixed 720/360/180, sizes unknown
            server.stop();
            presenter.onClickDownload(false, false);
            @SuppressWarnings("unchecked")
            List<MediaPlayer.PlaybackQuality> fallback = (List<MediaPlayer.PlaybackQuality>) ((Object[]) last("createDownloadDialog"))[1];
            assertEquals(List.of(720, 360, 180), List.of(fallback.get(0).resolution, fallback.get(1).resolution, fallback.get(2).resolution));
            assertEquals("", text(dialog(fallback, chosen, talk), 0, R.id.video_quality_size));
        } finally {
            System.clearProperty(HostOverride.PROPERTY);
            server.stop();
        }
    }

    /** Rows: 720 and up HD, 360 and up medium, else low; MB truncated; no size without a duration; Download needs a choice. */
    @Test
    public void downloadDialogRowsAndChoice() {
        List<MediaPlayer.PlaybackQuality> qualities = List.of(new MediaPlayer.PlaybackQuality(3 * 1048576 + 5, 1080),
                new MediaPlayer.PlaybackQuality(1048575, 480), new MediaPlayer.PlaybackQuality(2 * 1048576, 240));
        List<MediaPlayer.PlaybackQuality> chosen = new ArrayList<>();
        DownloadDialog dialog = dialog(qualities, chosen, TALK);
        assertEquals("1080p - " + app.getString(R.string.download_hd_video), text(dialog, 0, R.id.video_quality_label));
        assertEquals("480p - " + app.getString(R.string.download_medium_video), text(dialog, 1, R.id.video_quality_label));
        assertEquals("240p - " + app.getString(R.string.download_low_video), text(dialog, 2, R.id.video_quality_label));
        assertEquals("3 MB", text(dialog, 0, R.id.video_quality_size));
        assertEquals("0 MB", text(dialog, 1, R.id.video_quality_size));
        assertFalse(dialog.findViewById(R.id.download_button).isEnabled());
        ((ViewGroup) dialog.findViewById(R.id.video_qualities)).getChildAt(2).performClick();
        assertTrue(dialog.findViewById(R.id.download_button).isEnabled());
        dialog.findViewById(R.id.download_button).performClick();
        assertEquals(List.of(qualities.get(2)), chosen);

        Talk noDuration = new Talk(5, "t", "t", "en", "", "t", "en", "", "", null, null, null, null, null, null, null, null, 0,
                "2020-01-01", "2020-01-01", "2020-01-01", "2020-01-01", 0, 0, 0, 0, 0, 0, false, 0, 0, 0, null, null, null, 1L, null, "", false);
        assertEquals("", text(dialog(qualities, chosen, noDuration), 0, R.id.video_quality_size));
    }

    /** Offline, the dialog opens with no qualities and the playlists are not read. */
    @Test
    public void offlineDownloadOpensWithoutQualities() {
        TalkDetailPresenter presenter = open(null, tracker());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        presenter.onClickDownload(false, false);
        assertTrue(((List<?>) ((Object[]) last("createDownloadDialog"))[1]).isEmpty());
    }
}
